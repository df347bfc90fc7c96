/*
 * Maps bracketed expression codes such as [微笑] to drawables and writes text into a TextView with
 * those codes drawn as inline images. expressionChar and expressionImages are parallel arrays of
 * 49 entries, and expressionsMap turns a code into its index in both. handleBiaoQing draws one
 * index; parseExpressions scans free text and calls it for each code it finds. fristExpressions
 * and secondExpressions split the same 49 drawables into a 28-entry and a 21-entry page, returned
 * by getExpressionData. Drawable ids are resolved through the application instance when the object
 * is built, so BPApplication must already exist.
 */
package com.bp.sdkplatform.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bp.sdkplatform.application.BPApplication;
import com.bp.sdkplatform.util.MResource;

import java.util.HashMap;

/**
 * Index i of expressionImages is the drawable for code i of expressionChar. Both hold 49 entries,
 * and [空白] with bp_bai appears at 27 and at 48.
 */
public class BPExpressionHandler {
	
	// 表情
	private final int expressionImages[] = {
			MResource.findDrawable(BPApplication.getInstance(), "bp_ha_ha"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_wx"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_simper"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_lovely"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_gladeye"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_se"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_throwkiss"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_qinqin"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_napp"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_wl"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_xx"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_trap_eye"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_ts"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_disdain"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_sinistersmile"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_coldsweat"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_sw"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_sad"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_zk"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_liuhan"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_awkward"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_xd"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_feelill"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_tear"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_cry"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_risus"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_zm"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_bai"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_horror"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_shengqi"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_angre"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_sz"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_cold"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_z"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_bad"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_ok"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_qt"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_shitou"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_scissors"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_palm"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_fabric"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_applaud"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_muscle"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_no"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_shut"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_t_shirt"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_xz"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_golf"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_bai"),
	};
	
	/**
	 * 表情搜索列表
	 */
	private String expressionChar[] = new String[]{
			"[哈哈]", "[微笑]", "[憨笑]", "[可爱]", "[媚眼]", "[色色]", "[飞吻]", "[亲亲]", "[发呆]", "[无奈]",
			"[嘻嘻]", "[挤眼]", "[吐舌]", "[鄙视]", "[奸笑]", "[冷汗]", "[失望]", "[悲伤]", "[抓狂]", "[流汗]",
			"[尴尬]", "[吓到]", "[难受]", "[流泪]", "[大哭]", "[大笑]", "[折磨]", "[空白]", "[惊悚]", "[生气]",
			"[愤怒]", "[睡着]", "[感冒]", "[赞美]", "[差劲]", "[好的]", "[拳头]", "[石头]", "[剪刀]", "[布手]",
			"[击掌]", "[鼓掌]", "[肌肉]", "[不行]", "[合什]", "[踢恤]", "[皮鞋]", "[高球]", "[空白]"
	};
	/** 表情资源 */
	private HashMap<String, Integer> expressionsMap = new HashMap<String, Integer>();
	private Context context = null;
	
	public BPExpressionHandler(Context context){
		this.context = context;
		// parseExpressions needs the map, so the constructor fills it at once.
		initExpressionMap();
	}
	
	private void initExpressionMap(){
		// The isEmpty guard prevents a rebuild. [空白] appears twice, so its later put wins and it
		// maps to 48, which draws the same bp_bai image.
		if(expressionsMap.isEmpty()){
			int l = expressionChar.length;
			for(int index = 0; index < l; index++){
				expressionsMap.put(expressionChar[index], index);
			}
		}
	}
	
	public void handleBiaoQing(TextView textView, int position){
		// 48 is the last valid index of both 49-entry arrays; a larger position appends nothing.
		if(position <= 48){
			SpannableString ss = new SpannableString(expressionChar[position]);
			Drawable drawSmiley = context.getResources().getDrawable(expressionImages[position]);
			// The image is a square whose side is the TextView's layout height plus 48 pixels. For
			// example, a height of 40 gives an 88 by 88 image.
			drawSmiley.setBounds(0, 0, textView.getLayoutParams().height + 48, textView.getLayoutParams().height + 48);
	        // The span covers the whole code, so the TextView's underlying text stays the code
	        // while the image is drawn in its place.
	        ss.setSpan(new ImageSpan(drawSmiley,ImageSpan.ALIGN_BOTTOM), 0, expressionChar[position].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        textView.append(ss);
		}
	}
	
	/**
	 * 解析消息内容是否含有表情
	 * @param textView
	 * @param content
	 */
	public void parseExpressions(TextView textView, String content){
		String preHans ;
		String hans ;
		String pasrse = content;
		// Loops while both brackets remain anywhere in the rest, even out of order. Whatever is
		// left is appended as plain text after the loop.
		while (pasrse.contains("[") && pasrse.contains("]")) {
			int index = pasrse.indexOf("[");
			// Text before the next [ is appended as is, leaving [ at the front. Tracing hi[微笑]!:
			// hi is appended, then [微笑] matches index 1 and is drawn, then ! has no brackets and
			// is appended after the loop.
			if(index > 0){
				preHans = pasrse.substring(0, index);
				textView.append(preHans);
				pasrse = pasrse.substring(index);
			}else{
				// 剩余文本不足一个表情长度时取到末尾
				int end = Math.min(index + 4, pasrse.length());
				// Every code is exactly four characters, a bracket, two characters and a bracket,
				// so four characters are taken starting at the [.
				hans = pasrse.substring(index, end);
				if(expressionsMap.containsKey(hans)){
					handleBiaoQing(textView, expressionsMap.get(hans));
					pasrse = pasrse.substring(end);
				}else{
					// 不是表情时只跳过"["，后面紧跟的表情还能识别
					textView.append(hans.substring(0, 1));
					pasrse  = pasrse.substring(index + 1);
				}
			}
		}
		textView.append(pasrse);
	}
	
	/**
	 * Page 1 holds codes 0 to 27 in the same order as expressionImages, ending with bp_bai.
	 */
	public final int[] fristExpressions = {
			MResource.findDrawable(BPApplication.getInstance(), "bp_ha_ha"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_wx"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_simper"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_lovely"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_gladeye"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_se"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_throwkiss"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_qinqin"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_napp"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_wl"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_xx"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_trap_eye"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_ts"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_disdain"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_sinistersmile"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_coldsweat"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_sw"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_sad"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_zk"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_liuhan"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_awkward"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_xd"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_feelill"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_tear"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_cry"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_risus"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_zm"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_bai")
	};
	/**
	 * Page 2 holds codes 28 to 48, also ending with bp_bai.
	 */
	public final int[] secondExpressions = {
			MResource.findDrawable(BPApplication.getInstance(), "bp_horror"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_shengqi"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_angre"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_sz"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_cold"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_z"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_bad"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_ok"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_qt"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_shitou"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_scissors"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_palm"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_fabric"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_applaud"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_muscle"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_no"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_shut"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_t_shirt"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_xz"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_golf"),
			MResource.findDrawable(BPApplication.getInstance(), "bp_bai")
	};
	
	/**
	 * Pages are numbered from 1. Any other number returns null, so callers must check the result.
	 */
	public int[] getExpressionData(int position){
		if(position == 1){
			return fristExpressions;
		}else if(position == 2){
			return secondExpressions;
		}else{
			return null;
		}
	}
	
	/**
	 * Returns true if any code occurs anywhere in hans as a substring, for example ab[哈哈]c. A lone
	 * [ or an unknown bracketed word returns false, and a null hans throws.
	 */
	public boolean containsExpression(String hans){
		boolean isExpressions = false;
		for(String string : expressionChar){
			if(hans.contains(string)){
				isExpressions = true;
				break;
			}
		}
		return isExpressions;
	}
	
}
