/*
 * Turns bracketed text tokens such as "[哼]" inside a string into inline emoticon images for a
 * TextView. expressionName and expressionId are parallel arrays of 36 entries, so the name at
 * index i is drawn with the mipmap at index i. getEmotionContent scans the text with a regex, then
 * looks each token up through getIndex and getImgById. It places a CenteredImageSpan over each
 * known token and leaves unknown tokens as plain text.
 */
package com.prilemex.pp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.prilemex.pp.R;
import com.prilemex.pp.customview.CenteredImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情URl转换成表情
 *
 */
public class ExpressionUtil {
	//把对应的表情存放在数组中
	public static int[]  expressionId=new int[]{R.mipmap.icon_emot1,R.mipmap.icon_emot2,R.mipmap.icon_emot3,
		                                        R.mipmap.icon_emot4,R.mipmap.icon_emot5,R.mipmap.icon_emot6,
		                                        R.mipmap.icon_emot7,R.mipmap.icon_emot8,R.mipmap.icon_emot9,
		                                        R.mipmap.icon_emot10,R.mipmap.icon_emot11,R.mipmap.icon_emot12,
		                                        R.mipmap.icon_emot13,R.mipmap.icon_emot14,R.mipmap.icon_emot15,
		                                        R.mipmap.icon_emot16,R.mipmap.icon_emot17,R.mipmap.icon_emot18,
		                                        R.mipmap.icon_emot19,R.mipmap.icon_emot20,R.mipmap.icon_emot21,
		                                        R.mipmap.icon_emot22,R.mipmap.icon_emot23,R.mipmap.icon_emot24,
                                                R.mipmap.icon_emot25,R.mipmap.icon_emot26,R.mipmap.icon_emot27,
                                                R.mipmap.icon_emot28,R.mipmap.icon_emot29,R.mipmap.icon_emot30,
                                                R.mipmap.icon_emot31,R.mipmap.icon_emot32,R.mipmap.icon_emot33,
                                                R.mipmap.icon_emot34,R.mipmap.icon_emot35,R.mipmap.icon_emot36
		                                       };
	//对应的文字表情
	public static String[] expressionName = new String[] { "[中奖了]", "[调皮]", "[好可怕]","[啵一个]","[糗大了]", "[不甘心]", "[懵圈中]",
		 "[看着你]", "[阴险]","[感冒了]","[犀利]", "[冰河哥]", "[犯花痴]",
		                                                   "[哼]",  "[大眼睛]","[流鼻涕]","[吐舌头]","[伤大了]",
		"[惊呆了]","[嘎嘎嘎]", "[崩溃了]","[小可怜]","[很淡定]","[好开心]","[哈哈哈]","[萌萌哒]", "[鄙视你]",
                                                   "[乐开花]", "[委屈了]", "[差一点]", "[翻白眼]", "[不屑]", "[可爱]",
                                                   "[发火了]", "[恭喜你]", "[欧耶]" };
	/**
	 * Holds only the span built for the most recent match, since each match overwrites it; the
	 * returned SpannableString is what keeps every span.
	 */
	private CenteredImageSpan centeredImageSpan;

	public SpannableString getEmotionContent(final Context context, final TextView tv,
			 final String source) {

		SpannableString spannableString = new SpannableString(source);
		//获取资源
		final Resources res = context.getResources();
		//初始化正则表达式,用于匹配后台返回的数据
		final String regexEmotion="\\[([\u4E00-\u9FA5\\w])+\\]";
		final Pattern patternEmotion=Pattern.compile(regexEmotion);
		//进行匹配操作
		final Matcher matcherEmotion=patternEmotion.matcher(spannableString);
		// Matching runs over spannableString itself; setSpan adds markup without changing any
		// characters, so offsets found by later find() calls stay valid.
		while(matcherEmotion.find()){
			//获取匹配到的具体字符
			String key=matcherEmotion.group();
			int start=matcherEmotion.start();
			Integer imgRes =null;
			//从之前的对应关系表中根据文字表情获得图片表情
			if(getIndex(key)!=-1){
			 // For "[哼]", getIndex returns 13, and this yields expressionId[13], which is
			 // R.mipmap.icon_emot14.
			 imgRes=getImgById(getIndex(key));
			}
			if(imgRes!=null){
				//根据文字表情获取图片资源，并将是图片进行指定宽高的缩放
				int size = (int) tv.getTextSize()*13/5;
				// The resource is decoded and scaled again for every match, including repeats of
				// the same token.
				Bitmap scaleBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, imgRes),
						size, size, true);
				//根据图片大小创建统计的Span
				centeredImageSpan=new CenteredImageSpan(context, scaleBitmap);
				//将这个Span添加到String中
				spannableString.setSpan(centeredImageSpan, start, start+key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * 通过名称获取该文字表情在expressionName中的索引
	 * @param name
	 * @return
	 */
	private int getIndex(String name) {
		// Scans all 36 names and returns the last equal index, or -1 when the token is not in the
		// table.
		int index=-1;
		for(int i=0;i<expressionName.length;i++){
			if(expressionName[i].equals(name)){
				index=i;
			}
		}
		return index;
	}
	/**
	 * Only positions 0 to 35 are valid; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public int getImgById(int positon){
		return expressionId[positon];
	}


}
