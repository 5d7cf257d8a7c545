package com.braveza.nuandaoapp.enums;

/** 当前页面来源，主要用于界面色调的判断 */
public enum ColorSource {
	/** 分类 */
	CATEGORY,
	/** 搜索 */
	SEARCH,
	/** 优惠 */
	PROMOTION,
	/** 外部跳转*/
	JUMP;	
}
