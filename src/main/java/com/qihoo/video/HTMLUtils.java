/*
 * Decodes HTML character references in a string. A static table maps named entities to characters,
 * and unentityify finds references with a regex. It replaces table hits and decimal codes and
 * leaves unknown names as written.
 */
package com.qihoo.video;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLUtils
{

	/**
	 * The map is filled once when the class loads. Each key includes the leading "&" and trailing
	 * ";", so a regex match is looked up exactly as found.
	 */
	public static final HashMap<String, String> character = new HashMap<String, String>();
	static {
	    character.put("&quot;", "\"");
	    character.put("&apos;", "\'");

	    character.put("&amp;", "&");
	    character.put("&lt;", "<");
	    character.put("&gt;", ">");

	    character.put("&nbsp;", " ");
	    character.put("&iexcl;", "¡");
	    character.put("&cent;", "¢");
	    character.put("&pound;", "£");
	    character.put("&curren;", "¤");
	    character.put("&yen;", "¥");
	    character.put("&brvbar;", "¦");
	    character.put("&sect;", "§");
	    character.put("&uml;", "¨");
	    character.put("&copy;", "©");
	    character.put("&ordf;", "ª");
	    character.put("&laquo;", "«");
	    character.put("&not;", "¬");
	    // This entry is built from code point 0x00AD, the soft hyphen, which does not show when
	    // typed literally.
	    character.put("&shy;", new String( Character.toChars( 0x00AD )));
	    character.put("&reg;", "®");
	    character.put("&macr;", "¯");
	    character.put("&deg;", "°");
	    character.put("&plusmn;", "±");
	    character.put("&sup2;", "²");
	    character.put("&sup3;", "³");
	    character.put("&acute;", "´");
	    character.put("&micro;", "µ");
	    character.put("&para;", "¶");
	    character.put("&middot;", "·");
	    character.put("&cedil;", "¸");
	    character.put("&sup1;", "¹");
	    character.put("&ordm;", "º");
	    character.put("&raquo;", "»");
	    character.put("&frac14;", "¼");
	    character.put("&frac12;", "½");
	    character.put("&frac34;", "¾");
	    character.put("&iquest;", "¿");
	    character.put("&times;", "×");
	    character.put("&divide;", "÷");
	}
	
	public static String unentityify(String str)
	{
	    // Only lowercase named entities and decimal numeric ones match, so hex forms and uppercase
	    // names stay as written. For example, "a&amp;b&#65;" becomes "a&bA".
	    Pattern pattern = Pattern.compile("&[a-z]+;|&#([0-9]+);");
	    // str must be non-null.
	    Matcher matcher = pattern.matcher(str);
	    StringBuffer buffer = new StringBuffer();
	    while (matcher.find()) {
	        String entity = matcher.group();
	        // Group 1 holds digits only when the numeric alternative matched. It is null for named
	        // matches, which selects the branch below.
	        String number = matcher.group(1);
	        String replace = entity;
	        if (number == null) {
	            replace = character.get(entity);
	            if (replace == null) {
	                // No replacement was found - just put entity back as string.
	                replace = entity;
	            }
	        } else {
	            // It's a decimal number
	            int code = Integer.parseInt(number);
	            // Code points above 0x10FFFF, and digit runs too long for an int, throw an
	            // exception instead of being kept.
	            replace = new String( Character.toChars( code ));
	        }
	        // quoteReplacement stops a decoded "$" or "\" from being read as a group reference.
	        matcher.appendReplacement(buffer, Matcher.quoteReplacement(replace));
	    }

	    // Copies the text that follows the last match.
	    matcher.appendTail(buffer);
	    return buffer.toString();
	}

}
