/*
 * Holder for one video entry: its playback address, cover image, main title, subtitle and text
 * description, all plain strings with no validation.
 */
package com.calvenex.appkettle.bean;

public class VolumeData {
	private String VideoAddr;//视频地址
	private String CoverAddr;//视频封面
	private String MainTitle;//视频主标题
	private String Subtitle;//视频副标题
	private String FormulaText;//视频文字描述
	
	public String getVideoAddr() {
		return VideoAddr;
	}
	public void setVideoAddr(String videoAddr) {
		// The field names start with a capital letter and the parameters do not, so they differ
		// only in case and no this qualifier is needed.
		VideoAddr = videoAddr;
	}
	public String getCoverAddr() {
		return CoverAddr;
	}
	public void setCoverAddr(String coverAddr) {
		CoverAddr = coverAddr;
	}
	public String getMainTitle() {
		return MainTitle;
	}
	public void setMainTitle(String mainTitle) {
		MainTitle = mainTitle;
	}
	public String getSubtitle() {
		return Subtitle;
	}
	public void setSubtitle(String subtitle) {
		Subtitle = subtitle;
	}
	public String getFormulaText() {
		return FormulaText;
	}
	public void setFormulaText(String formulaText) {
		FormulaText = formulaText;
	}
}
