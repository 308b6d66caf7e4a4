package com.solnorio.model;

import android.text.Spanned;

import java.util.List;

import org.json.JSONObject;

public class DiscoveryEntity {

	/**
	 * No constructor sets anything, so every reference field starts null and every int starts 0
	 * until a caller assigns it.
	 */
	public JSONObject discoveryJsonContent;
	public List<JSONObject> discoveryJsonContentList;
	public int currentWeekDay;
	public int nowTime;
	public String discoveryType;
	public String subType;
	/**
	 * Entries are reached by position in an array, so inserting or reordering one shifts the index
	 * of every later entry.
	 */
	public static String[] TYPE = { "newsClick", // 新闻点击
			"userFans", // 用户fown，就是我的粉丝
			"newsGraffiti", // 新闻涂鸦
			"userPage", // 用户头像点击
			"topicTop", // 推荐话题
			"starEnjoy", // 新闻列表中明星点赞
			"yaTop", // 榜单
			"userGraffiti", // 用戶涂鸦点击
			"myHomePage", // 我的主页
			"myHomePage2", // 我的主页，非第一次进入
			"lable_seeTouTiao", // 消息界面显示 头条label
			"label_whoseeme", // 消息界面显示whoseeme label，检测到话
			"label_whoseeme1", // 消息界面显示whoseeme label，检测到话
			"label_whoseeme2", // 消息界面显示whoseeme label，没检测到话
			"label_whoseeme3", // 消息界面显示whoseeme label，没检测到话
			"label_iseewho", // 消息界面显示whoseeme label，查看谁查看过我
			"label_iseewho1", // 消息界面显示whoseeme label，查看谁查看过我
			"label_iseewho2", // 消息界面显示whoseeme label，查看我谁查看过我
			"fans", // 消息界面显示粉丝
			"graffiti", // 消息界面显示圈子涂鸦
			"myPhoto", // 消息界面显示我的相册
			"followList", // 消息界面显示关注的明星
			"followGraffiti", // 消息界面显示关注的粉丝涂鸦
			"newGraffiti", // 消息界面显示新涂鸦
			"yaGraffiti", // 消息界面显示榜单涂鸦
			"shareGraffiti", // 消息界面显示转发涂鸦
			"tv" // 消息界面显示电视旗舰店

	};// 发现用户操作

	/**
	 * Starts at 2. Code that reads this before assigning it gets 2, not 0.
	 */
	public int discoveryWholeType = 2; // 发现页面的正常

	/**
	 * label 类型 界面显示类型，0 圈子界面 1 小秘书详细界面
	 */
	public int labelType = 0;

	public Spanned discoveryLabelSpannedTxt; // 主界面加盐后的文字

	public String labelTxt; // 界面需要显示的txt

	public String preGraffitiUri; // 涂鸦界面URL预地址
	public String preUserShowUri; // 头像图片URL预地址
	public String preUserPhotoUri;// 自找的圈子图片预URL地址
	public String preNewsImgUri; // 新闻界面预地址URL
	public String preTvUri; // 电视界面预地址
	public String preStarPhotoUri; // 明星头像预地址
	public String myPhotoDescrpition; // 我的相册描述

}
