/*
 * Hex-string helpers for a framed byte protocol in which each byte is written as two hex
 * characters. A frame starts with AA, and an AA inside the data is escaped as AA55.
 * replaceAllAA2AA55 escapes outgoing data, getDataMsgs splits a received stream into frames at
 * each unescaped AA, replaceAllAA55ToAA removes the escapes, and verifyMsg checks the trailing
 * checksum byte. Most methods read the input two characters at a time, so a trailing odd character
 * is ignored.
 */
package com.calvenex.appkettle.common.utils;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

public class AcrossUtils {
	/** 将整型转成16进制字符串 */
	public static String convertInt2HexStr(int data){
		 // Pads to two digits only and uses lowercase, e.g. 5 gives "05" and 300 gives "12c"; a
		 // negative value gives eight digits.
		 String result=Integer.toHexString(data);
		 if(result.length()==1){
			 result="0"+result;
		 }
		 return result;
	 }
	 
	 
	 /** 数据验证算法：取得接受数据的校验码 */
	public static String getSignHexString(String str){
		 int sumResult=0;
		 // Sums every byte, e.g. "0102" sums to 3, and 3 XOR 0xff gives "fc".
		 for (int i = 0; i < str.length()/2; i++) {
			String tmp=str.substring(i*2, i*2+2);
			int num=Integer.parseInt(tmp, 16);
			sumResult=sumResult+num;
		 }
		 
		 /** 取反 */
		 sumResult=sumResult^0xff;
		 // XOR flips only the low eight bits, so a sum above 255 keeps its high bits: "FF02" sums
		 // to 0x101, XOR gives 0x1fe, and the substring keeps "fe".
		 String result=Integer.toHexString(sumResult);
		 if(result.length()==1){
			 result="0"+result;
		 }else if(result.length()!=2){
			 result=result.substring(result.length()-2, result.length());
		 }
		 return result;
	 }
	
	/**计算数据长度（字节数）并转化成4位16进制字符串 */
	@SuppressLint("DefaultLocale")
	public static String getHexLengthByStr(String str){
		// The byte count is half the character count, e.g. 10 characters give 5, which becomes
		// "0005"; a count above 0xffff gives more than four digits because the loop only pads.
		String hex=Integer.toHexString(str.length()/2);
		StringBuilder builder=new StringBuilder();
		for(int i=hex.length();i<4;i++){
			builder.append("0");
		}
		builder.append(hex);
		return builder.toString().toUpperCase();
	}

	/**分割协议数据：遇到后面不是55的AA时，以这个AA开始一条新数据 */
	public static Object[] getDataMsgs(String str){
		List<String> set=new ArrayList<String>();
		// True while a frame is being collected; bytes before the first unescaped AA are dropped.
		boolean isHead=false;
		StringBuilder bd=new StringBuilder();
		for(int i=0;i<str.length()/2;i++){
			String s=str.substring(i*2, i*2+2);
			if(s.equalsIgnoreCase("AA")){
				if(isHead){
					if(i==str.length()/2-1){
						/**最后一个元素，直接结束当前数据，避免下面越界 */
						set.add(bd.toString());
						// A trailing AA ends the current frame and is itself discarded.
						bd.delete(0, bd.length());
						isHead=false;
					}else if(str.substring(i*2+2,i*2+4).equalsIgnoreCase("55")){
						/**AA55 是转义的AA，属于当前数据 */
						bd.append(s);
					}else{
						/** 前面的数据结束，从这个AA开始新数据 */
						set.add(bd.toString());
						bd.delete(0, bd.length());
						isHead=true;
						// Example: "AA0102AA0304" yields "AA0102" and "AA0304". Frames keep their
						// AA55 escapes for replaceAllAA55ToAA to remove later.
						bd.append(s);
					}
				}else{
					if(i==str.length()/2-1){
						/**最后一个元素不能作为开头 */
					}else if(str.substring(i*2+2,i*2+4).equalsIgnoreCase("55")){
					}else{
						isHead=true;
						bd.append(s);
					}
				}
			}else{
				if(isHead){
					bd.append(s);
					if(i==str.length()/2-1){
						// A frame that runs to the end of the input is saved here; if no AA ever
						// opens a frame, the array is empty.
						set.add(bd.toString());
						bd.delete(0, bd.length());
					}
				}
			}
		}
		
		// The elements are Strings held in an Object array, so callers cast each one.
		Object[] temp=set.toArray();
		return temp;
	}
	
	
	/** verifyMsg 验证数据的正确性 */
	public static boolean verifyMsg(String str){
		boolean result=false;
		
		// At least three bytes are needed: a head byte, a body byte and a checksum byte.
		if(str==null||str.length()<=4){
			return false;
		}
		
		
		// A trailing AA55 means the checksum byte was itself AA and was escaped, so the checksum
		// compared is that AA, and the body skips the head byte and the four-character tail.
		if("AA55".equalsIgnoreCase(str.substring(str.length()-4, str.length()))){
			String sind=HexUtils.getAcrossSignHex(str.substring(2, str.length()-4));
			if(sind.equalsIgnoreCase(str.substring(str.length()-4, str.length()-2))){
				result=true;
			}else{
				result=false;
			}
		}else{
			// Without the escape, the checksum is the last byte and the body runs from after the
			// head byte up to it.
			String sind=HexUtils.getAcrossSignHex(str.substring(2, str.length()-2));
			if(sind.equalsIgnoreCase(str.substring(str.length()-2, str.length()))){
				result=true;
			}else{
				result=false;
			}
		}
		
		return result;
	}
	
	
	  /** 将数据中的AA 替换成AA55 */
	 public static String replaceAllAA2AA55(String str){
		 StringBuilder builder=new StringBuilder();
		 // Works byte by byte, so an AA that straddles two bytes, as in "0AA0", is left alone,
		 // e.g. "01aa" becomes "01AA55".
		 for(int i=0;i<str.length()/2;i++){
			String s= str.substring(i*2, i*2+2);
			s=s.replace("AA", "AA55").replace("aa", "AA55");
			builder.append(s);
		 }
		 
		String result= builder.toString();
		 
		 return result;
	 }
	 
	 
	 /** 将AA55换成AA */
	 public static String replaceAllAA55ToAA(String str){
			StringBuilder bd=new StringBuilder();
			boolean isHead=false;
			// isHead means the previous byte was AA, so a 55 right after it is dropped, e.g.
			// "AA5501" becomes "AA01".
			for(int i=0;i<str.length()/2;i++){
				String s=str.substring(i*2, i*2+2);
				if("AA".equalsIgnoreCase(s)){
					bd.append(s);
					isHead=true;
				}else{
					if(isHead){
						if(!"55".equals(s)){
							bd.append(s);
						}
					}else{
						bd.append(s);
					}
					// Reset after any byte that is not AA, so only the first 55 after an AA is
					// dropped: "AA5555" becomes "AA55".
					isHead=false;
				}
			}
			return bd.toString();
	
	 }
	 
	 
	 public static Integer convertHexVal2IntValue(String v) {
		    int result = 0;
		    int len = v.length();
		    // Each digit is multiplied by 16 raised to its place, e.g. "1F" gives 1*16 + 15 = 31;
		    // += casts the double result back to int, an empty string gives 0, and a non-hex
		    // character throws NumberFormatException.
		    for (int i = 0; i < v.length(); i++) {    
		          int t = Integer.parseInt(String.valueOf(v.charAt(i)),16);
		          result += t * Math.pow(16, len - i - 1);
		    }
		    return result;
	 }
		  
		  
		  /**
		   * 将一个整数按最小字节数转换成大写的16进制字符串
		   */
	public static String convertIntVal2HexValue(int intVal, int minByte) {
			// Pads to at least minByte*2 uppercase digits, e.g. (10, 2) gives "000A"; longer
			// values are not cut.
			String v=Integer.toHexString(intVal);
			StringBuilder builder=new StringBuilder();
			for(int i=v.length();i<minByte*2;i++){
				builder.append("0");
			}
			builder.append(v);
			return builder.toString().toUpperCase();
	}
}//class
