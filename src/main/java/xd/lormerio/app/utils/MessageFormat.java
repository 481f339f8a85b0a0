/*
 * Checks an account entered by the user: empty input shows an enter-account toast, and anything
 * else must match the mobile-number pattern or an invalid-account toast is shown. The result is
 * true only for a matching number.
 */
package xd.lormerio.app.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xd.lormerio.app.R;

public class MessageFormat {
	public static boolean checkUserAccount(Context activity,
										   String userAccount) {
		boolean flag = false;
		// A null account throws here, since equals is called on it.
		if (userAccount.equals("")) {
			XueToast.showToast(activity, R.string.input_mobileoremail);
		} else {
			// Only the mobile pattern decides the result, so an email address fails and shows the
			// invalid toast.
			if (isMobileNO(userAccount)) {
				flag = true;
			} else {
				XueToast.showToast(activity, R.string.invalid_mobileoremail);
			}
		}
		return flag;
	}

	private static boolean isMobileNO(String mobile) {
		// 13、15、18号段
		String mobilePattern = "^((1[38][0-9])|(15[012356789]))\\d{8}$";
		Pattern p = Pattern.compile(mobilePattern);
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	private static boolean isEmail(String userMail) {
		String mailPattern = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(mailPattern);
		Matcher m = p.matcher(userMail);
		return m.matches();
	}

	private static boolean isChinese(String str) {
		boolean flag = false;
		try {
			byte[] bytes = str.getBytes("UTF-8");
			if (bytes.length != str.length()) {
				flag = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return flag;
	}
}
