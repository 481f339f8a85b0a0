/*
 * Rewrites HTML-like content for display and validates user input. executeScaleAndChangeImagePath
 * first shrinks oversized WIDTH/HEIGHT pairs through scaleImageWidthAndHeight, then may swap http
 * image URLs for local file names, and finally escapes double quotes. getImageUrlList and
 * matchLocalPicAndUpload find image paths with similar patterns; the first collects remote URLs
 * and the second uploads local files and puts the returned paths in their place. displayImageView
 * configures the image loader on each call. The remaining methods check phone numbers and email
 * addresses.
 */
package xd.lormerio.app.core.data;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.utils.FileUtil;

/**
 * Title: DataUtil
 * <p>
 * Description: 数据操作工具
 * </p>
 */
public class DataUtil {

	/**
	 * 根据宽高比，修改每个图片；非在线状态时把图片地址换成本地文件名
	 * @param content 文件内容
	 */
	public String executeScaleAndChangeImagePath(String content,int _localType) {
		// Scaling must run before encode. Its pattern looks for WIDTH="..." with bare quotes, and
		// encode turns every quote into \", which the pattern would no longer match.
		String _content = scaleImageWidthAndHeight(content, XueApplication.screenWidth, 0.8f);
		if(_localType==1){
			return encode(_content);
		}else{
			// When _localType is not 1, remote image URLs become local file names before escaping.
			return encode(matchPicture(_content,_localType));
		}
	}

	private String matchPicture(String content,int _localType) {
		if(_localType!=1){
			String pattern = "http:.{0,100}(gif|jpg|jpeg|bmp|png)";
			Pattern p = Pattern.compile(pattern);
			Matcher matcher = p.matcher(content);
			while (matcher.find()) {
				String url = matcher.group();
				String localPath = url.hashCode() + url.substring(url.lastIndexOf("."));
				content=content.replace(url, localPath);
			}
		}
		return content;
	}

	/**
	 * 取出内容中的图片地址，出错时返回null
	 */
	public List<String> getImageUrlList(String content) {
		List<String> list = null;
		try {
			String pattern = "http:.{0,100}(gif|jpg|jpeg|bmp|png)";
			Pattern p = Pattern.compile(pattern);
			list=new ArrayList<String>();
			Matcher matcher = p.matcher(content);
			while (matcher.find()) {
				// JSON-escaped slashes "\/" are turned back into "/" so each URL can be used
				// directly. Any exception, such as a null content, yields null rather than a
				// partial list.
				String imgurl=matcher.group().replace("\\/", "/");
				list.add(imgurl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * 把超出限定宽度（屏幕宽度的30%）的图片按比例缩小
	 */
	public String scaleImageWidthAndHeight(String source, float width, Float widthScale) {
		String mSource = source;
		// The limit is 30% of the given width, so 1080 gives 324.0. The widthScale argument does
		// not take part in this calculation.
		float screenWidth = width * 0.3f;
		List<String> oldStringArray = new ArrayList<String>();
		List<String> newStringArray = new ArrayList<String>();
		// Each value needs at least two characters to match. WIDTH="9" is left untouched, while
		// "12.5" matches.
		String reg = "WIDTH=\"(\\d+.?\\d+)\" HEIGHT=\"(\\d+.?\\d+)\"";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(mSource);
		while (m.find()) {
			String s = m.group(0);
			String w = m.group(1);
			String h = m.group(2);
			oldStringArray.add(s);
			// 如果超出限定宽度，等比例缩放
			if (Float.valueOf(w) > screenWidth) {
				// Example: WIDTH="600" HEIGHT="400" with a limit of 324.0 gives a height of
				// 400*324/600 = 216.0, formatted as "216.0". The width text becomes "324.0".
				String newString = new String(s);
				float sacleHightF = Float.valueOf(h) * screenWidth / Float.valueOf(w);
				DecimalFormat format = new DecimalFormat("#.0");
				String sacleHight = format.format(sacleHightF);
				newString = newString.replace(w, String.valueOf(screenWidth));
				newString = newString.replace(h, String.valueOf(sacleHight));
				newStringArray.add(newString);
			} else {
				newStringArray.add(s);
			}
		}
		for (int i = 0; i < oldStringArray.size(); i++) {
			String oldStr = oldStringArray.get(i);
			String newStr = newStringArray.get(i);
			// Old and new strings share an index, so each matched pair is swapped for its scaled
			// version across the whole source.
			mSource = mSource.replaceAll(oldStr, newStr);
		}
		return mSource;
	}

	private String encode(String source) {
		String mSource = source;
		// Every double quote gets a leading backslash. For example, <img SRC="x"> becomes <img
		// SRC=\"x\">.
		mSource = mSource.replace("\"", "\\\"");
		return mSource;
	}



	/**
	 * 设置图片的view，并显示
	 */
	public static void displayImageView(String url, ImageView image,Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// The loader uses one thread in FIFO order, a 2 MB LRU memory cache, and an unlimited disk
		// cache in the app cache directory, capped by size and file count settings.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(1).threadPriority(Thread.NORM_PRIORITY-1).tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13).diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100).writeDebugLogs().build();
		// The user drawable stands in while loading, for an empty URI and on failure. Images are
		// cached on disk only, are not rescaled, and are drawn with a corner radius of 0.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user).showImageForEmptyUri(R.drawable.user)
				.showImageOnFail(R.drawable.user).cacheInMemory(false).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true).delayBeforeLoading(0).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		imageLoader.displayImage(url, image, options);
	}

	public boolean isMobileNO(String mobile) {
		boolean flag = false;
		if(TextUtils.isEmpty(mobile)){
			flag=false;
		}else{
			// The string must be exactly 11 digits: 13x, 14x, 17x or 18x, or 15 followed by any
			// digit except 4, then eight more digits. "13812345678" passes and "15412345678"
			// fails. Null or empty input returns false.
			String mobilePattern = "^((1[3478][0-9])|(15[012356789]))\\d{8}$";
			Pattern p = Pattern.compile(mobilePattern);
			Matcher m = p.matcher(mobile);
			flag = m.matches();
		}
		return flag;
    }
	
	public boolean isEmail(String userMail) {
		boolean flag = false;
		if(TextUtils.isEmpty(userMail)){
			flag=false;
		}else{
			// matches() requires the whole string to fit the pattern. Example: a word, optional
			// -+.' separated parts, then @, a domain and at least one dot-suffix.
			String mailPattern = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
			Pattern p = Pattern.compile(mailPattern);
			Matcher m = p.matcher(userMail);
			flag = m.matches();
		}
		return flag;
	}
	
	
	/**
	 * 上传内容中的本地图片，并把本地路径换成上传后的地址
	 */
	public String matchLocalPicAndUpload(Context context,String content){
		if(!TextUtils.isEmpty(content)){
			// Escaped slashes are normalised first, because the path pattern below is written with
			// plain "/" and would miss "\/" forms.
			content = content.replace("\\/","/");
			String pattern = "/data/data/xd.lormerio.app/files/user_pic/.{0,100}(gif|jpg|jpeg|bmp|png)";
			Pattern p = Pattern.compile(pattern);
			FileUtil fileUtil=new FileUtil(context);
			Matcher matcher = p.matcher(content);
			while (matcher.find()) {
				String url = matcher.group();
				
				// Each matched local file is uploaded in turn inside the loop, and the response is
				// parsed into a remote path that replaces the local path. Null or empty content is
				// returned unchanged.
				String uploadImage = fileUtil.uploadImage(new File(url));
				String httppath = fileUtil.parseUploadImagePath(uploadImage);
				content=content.replace(url, httppath);
			}
		}
		return content;
	}

}
