/*
 * Runs a check-in drawing screen where the user picks a photo, draws strokes, stickers and text on
 * a TuyaView, and can record a voice clip of about ten seconds before publishing. Static resource
 * tables become TuyaOptionEntity lists shown by three adapters, and clicks on them push widths,
 * colours or stickers into the shared Paint and the view. A writer thread streams microphone
 * samples to a raw file and posts volume levels to a handler, and the file is then encoded to MP3.
 * Publishing is a chain: fetch a token, upload the drawing, the photo and a confirmed clip, then
 * post the keys.
 */
package com.solnorio.tuya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.carcool.mp3codec.MP3Encoder;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.soundcloud.android.crop.Crop;
import com.solnorio.TouTiaoApplication;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solrador.solnorio.R;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到涂鸦类
 */
public class QianDaoTuyaActivity extends Activity implements OnClickListener {

	/** 画笔列表 */
	private GridView mBrushHorListview;
	/**
	 * Brush classify strip; its position 0 shows mBrushHorListview with stroke widths and position
	 * 1 shows mBrushColorHorListview with colours.
	 */
	private GridView mBrushClassifyHorListview;
	private GridView mBrushColorHorListview;
	/**
	 * Sticker category strip; its position selects which category list is copied into
	 * mDrawPicOptionEntitys.
	 */
	private GridView mTieTuClassifyHorListview;
	/** 涂鸦画板 */
	private TuyaView mTuyaView;
	/**
	 * Handed to mTuyaView through setPaint, so changes made here, such as clearing the Xfermode on
	 * a colour pick, act on the view's next strokes.
	 */
	private Paint mPaint;
	/**
	 * Text paint given to the view alongside mPaint; onActivityResult sets its typeface, size (50
	 * or 70) and colour from the text input screen before the text goes to the view.
	 */
	private TextPaint mTextPaint;
	/** 画笔资源 */
	private static int[][] mBrushResources = { 
		{	 R.drawable.tuya_brush_1,	8	},
		{	 R.drawable.tuya_brush_2,	24	},
		{	 R.drawable.tuya_brush_3,	40	},
		{	 R.drawable.tuya_brush_4,	60	}
	};
	/** 画笔描述资源 */
	private static String[] mBrushDescriptionResources = { 
		"1号笔",	"2号笔",	"3号笔",	"4号笔"
	};
	/** 画笔资源分类 */
	private static String[] mBrushClassifyObject = {
		"选笔形", "选颜色"
	};
	/** 背景资源 */
	private static int[] mBackgroundResources = {
		R.drawable.tuya_draw_pic_local,
		R.drawable.tuya_draw_input_text
	};
	/** 画笔颜色资源 */
	private static int[][] mBrushColorResources = {
		{	 R.drawable.tuya_brush_color_50,	Color.BLACK },
		{	 R.drawable.tuya_brush_color_2,		0xfffbff72	},
		{	 R.drawable.tuya_brush_color_3,		0xfff06200 },
		{	 R.drawable.tuya_brush_color_4,		0xfffef502	},
		{	 R.drawable.tuya_brush_color_5,		0xffffe6a6	},
		{	 R.drawable.tuya_brush_color_6,		0xffffb166	},
		{	 R.drawable.tuya_brush_color_7,		0xffffa300	},
		{	 R.drawable.tuya_brush_color_8,		0xffbee673	},
		{	 R.drawable.tuya_brush_color_9,		0xffafdd22	},
		{	 R.drawable.tuya_brush_color_10,	0xffb6fe06	},
		{	 R.drawable.tuya_brush_color_11,	0xff40fd3f	},
		{	 R.drawable.tuya_brush_color_12,	0xff02b466	},
		{	 R.drawable.tuya_brush_color_13,	0xff009841	},
		{	 R.drawable.tuya_brush_color_14,	0xff00808d	},
		{	 R.drawable.tuya_brush_color_15,	0xffff65cb	},
		{	 R.drawable.tuya_brush_color_16,	0xffff0097	},
		{	 R.drawable.tuya_brush_color_17,	0xffffb3a6	},
		{	 R.drawable.tuya_brush_color_18,	0xfff37a83	},
		{	 R.drawable.tuya_brush_color_19,	0xfff05654	},
		{	 R.drawable.tuya_brush_color_20,	0xfffed8e5	},
		{	 R.drawable.tuya_brush_color_21,	0xffe5005b	},
		{	 R.drawable.tuya_brush_color_22,	0xfffe0000	},
		{	 R.drawable.tuya_brush_color_23,	0xfff20c00	},
		{	 R.drawable.tuya_brush_color_24,	0xffcb3757	},
		{	 R.drawable.tuya_brush_color_25,	0xffc42136	},
		{	 R.drawable.tuya_brush_color_26,	0xff9a0036	},
		{	 R.drawable.tuya_brush_color_27,	0xff440160	},
		{	 R.drawable.tuya_brush_color_28,	0xff4ee4ff	},
		{	 R.drawable.tuya_brush_color_29,	0xff03a0e3	},
		{	 R.drawable.tuya_brush_color_30,	0xff0030ff	},
		{	 R.drawable.tuya_brush_color_31,	0xff4b5cc4	},
		{	 R.drawable.tuya_brush_color_32,	0xff6540ff	},
		{	 R.drawable.tuya_brush_color_33,	0xff1c1f88	},
		{	 R.drawable.tuya_brush_color_34,	0xff837101	},
		{	 R.drawable.tuya_brush_color_35,	0xff4c3900	},
		{	 R.drawable.tuya_brush_color_36,	0xff464d00	},
		{	 R.drawable.tuya_brush_color_37,	0xff768998	},
		{	 R.drawable.tuya_brush_color_38,	0xffe8e7ef	},
		{	 R.drawable.tuya_brush_color_39,	0xffa1afca	},
		{	 R.drawable.tuya_brush_color_40,	0xffd2b17e	},
		{	 R.drawable.tuya_brush_color_41,	0xffe5e5cb	},
		{	 R.drawable.tuya_brush_color_42,	0xffcab08b	},
		{	 R.drawable.tuya_brush_color_43,	0xff470024	},
		{	 R.drawable.tuya_brush_color_44,	0xffa06c47	},
		{	 R.drawable.tuya_brush_color_45,	0xff95553a	},
		{	 R.drawable.tuya_brush_color_46,	0xffcb6a25	},
		{	 R.drawable.tuya_brush_color_47,	0xff60271c	},
		{	 R.drawable.tuya_brush_color_48,	0xff4c1f00	},
		{	 R.drawable.tuya_brush_color_49,	Color.WHITE },
		{	 R.drawable.tuya_brush_color_1,		0xffff2d52	}
	};
	/** 贴图列表 */
	private GridView mDrawPicHorListview;
	/** 选笔操作列表 */
	private TuyaBrushAdapter mTuyaBrushAdapter;
	/** 选颜色操作列表 */
	private TuyaBrushColorAdapter mTuyaBrushColorAdapter;
	/** 涂鸦画图片资源 */
	private static int[] mDrawPicEmotionResources = {		//表情
		R.drawable.tuya_biaoqing_1,
		R.drawable.tuya_biaoqing_2,
		R.drawable.tuya_biaoqing_3,
		R.drawable.tuya_biaoqing_4,
		R.drawable.tuya_biaoqing_5,
		R.drawable.tuya_biaoqing_6,
		R.drawable.tuya_biaoqing_7,
		R.drawable.tuya_biaoqing_8,
		R.drawable.tuya_biaoqing_9,
		R.drawable.tuya_biaoqing_10,
		R.drawable.tuya_biaoqing_11,
		R.drawable.tuya_biaoqing_12,
		R.drawable.tuya_biaoqing_13,
		R.drawable.tuya_biaoqing_14,
		R.drawable.tuya_biaoqing_15,
		R.drawable.tuya_biaoqing_16,
		R.drawable.tuya_biaoqing_17,
		R.drawable.tuya_biaoqing_18,
		R.drawable.tuya_biaoqing_19,
		R.drawable.tuya_biaoqing_20,
		R.drawable.tuya_biaoqing_21,
		R.drawable.tuya_biaoqing_22,
		R.drawable.tuya_biaoqing_23,
		R.drawable.tuya_biaoqing_24,
		R.drawable.tuya_biaoqing_25,
		R.drawable.tuya_biaoqing_26,
		R.drawable.tuya_biaoqing_27,
		R.drawable.tuya_biaoqing_28,
		R.drawable.tuya_biaoqing_29,
		R.drawable.tuya_biaoqing_30,
		R.drawable.tuya_biaoqing_31,
		R.drawable.tuya_biaoqing_32,
		R.drawable.tuya_biaoqing_33,
		R.drawable.tuya_biaoqing_34,
		R.drawable.tuya_biaoqing_35,
		R.drawable.tuya_biaoqing_36,
		R.drawable.tuya_biaoqing_37,
		R.drawable.tuya_biaoqing_38,
		R.drawable.tuya_biaoqing_39,
		R.drawable.tuya_biaoqing_40,
	};
	/**
	 * Each sticker table becomes one entity list in initOptionResources; the category strip maps
	 * mTieTuObject positions to those lists, so the label order there decides which table each
	 * label shows.
	 */
	private static int[] mDrawPicMiaoYuResources = {		//妙语
		R.drawable.tuya_miaoyu_1,
		R.drawable.tuya_miaoyu_2,
		R.drawable.tuya_miaoyu_3,
		R.drawable.tuya_miaoyu_4,
		R.drawable.tuya_miaoyu_5,
		R.drawable.tuya_miaoyu_6,
		R.drawable.tuya_miaoyu_7,
		R.drawable.tuya_miaoyu_8,
		R.drawable.tuya_miaoyu_9,
		R.drawable.tuya_miaoyu_10,
		R.drawable.tuya_miaoyu_11,
		R.drawable.tuya_miaoyu_12,
		R.drawable.tuya_miaoyu_13,
		R.drawable.tuya_miaoyu_14,
		R.drawable.tuya_miaoyu_15,
		R.drawable.tuya_miaoyu_16,
		R.drawable.tuya_miaoyu_17,
		R.drawable.tuya_miaoyu_18,
		R.drawable.tuya_miaoyu_19,
		R.drawable.tuya_miaoyu_20,
		R.drawable.tuya_miaoyu_21,
		R.drawable.tuya_miaoyu_22,
		R.drawable.tuya_miaoyu_23,
		R.drawable.tuya_miaoyu_24,
		R.drawable.tuya_miaoyu_25,
		R.drawable.tuya_miaoyu_26,
		R.drawable.tuya_miaoyu_27,
		R.drawable.tuya_miaoyu_28,
		R.drawable.tuya_miaoyu_29,
		R.drawable.tuya_miaoyu_30,
		R.drawable.tuya_miaoyu_31,
		R.drawable.tuya_miaoyu_32,
		R.drawable.tuya_miaoyu_33,
		R.drawable.tuya_miaoyu_34,
		R.drawable.tuya_miaoyu_35,
		R.drawable.tuya_miaoyu_36,
		R.drawable.tuya_miaoyu_37,
		R.drawable.tuya_miaoyu_38,
		R.drawable.tuya_miaoyu_39,
		R.drawable.tuya_miaoyu_40,
	};
	private static int[] mDrawPicZooResources = {			//动物
		R.drawable.tuya_dongwu_1,
		R.drawable.tuya_dongwu_2,
		R.drawable.tuya_dongwu_3,
		R.drawable.tuya_dongwu_4,
		R.drawable.tuya_dongwu_5,
		R.drawable.tuya_dongwu_6,
		R.drawable.tuya_dongwu_7,
		R.drawable.tuya_dongwu_8,
		R.drawable.tuya_dongwu_9,
		R.drawable.tuya_dongwu_10,
		R.drawable.tuya_dongwu_11,
		R.drawable.tuya_dongwu_12,
		R.drawable.tuya_dongwu_13,
		R.drawable.tuya_dongwu_14,
		R.drawable.tuya_dongwu_15,
		R.drawable.tuya_dongwu_16,
		R.drawable.tuya_dongwu_17,
		R.drawable.tuya_dongwu_18,
		R.drawable.tuya_dongwu_19,
		R.drawable.tuya_dongwu_20,
		R.drawable.tuya_dongwu_21,
		R.drawable.tuya_dongwu_22,
		R.drawable.tuya_dongwu_23,
		R.drawable.tuya_dongwu_24,
		R.drawable.tuya_dongwu_25,
		R.drawable.tuya_dongwu_26,
		R.drawable.tuya_dongwu_27,
		R.drawable.tuya_dongwu_28,
		R.drawable.tuya_dongwu_29,
		R.drawable.tuya_dongwu_30,
		R.drawable.tuya_dongwu_31,
		R.drawable.tuya_dongwu_32,
		R.drawable.tuya_dongwu_33,
		R.drawable.tuya_dongwu_34,
		R.drawable.tuya_dongwu_35,
		R.drawable.tuya_dongwu_36,
	};
	private static int[] mDrawPicSealResources = {			//明星
		R.drawable.tuya_mingxing_1,
		R.drawable.tuya_mingxing_2,
		R.drawable.tuya_mingxing_3,
		R.drawable.tuya_mingxing_4,
		R.drawable.tuya_mingxing_5,
		R.drawable.tuya_mingxing_6,
		R.drawable.tuya_mingxing_7,
		R.drawable.tuya_mingxing_8,
		R.drawable.tuya_mingxing_9,
		R.drawable.tuya_mingxing_10,
		R.drawable.tuya_mingxing_11,
		R.drawable.tuya_mingxing_12,
		R.drawable.tuya_mingxing_13,
		R.drawable.tuya_mingxing_14,
		R.drawable.tuya_mingxing_15,
		R.drawable.tuya_mingxing_16,
		R.drawable.tuya_mingxing_17,
		R.drawable.tuya_mingxing_18,
		R.drawable.tuya_mingxing_19,
		R.drawable.tuya_mingxing_20,
		R.drawable.tuya_mingxing_21,
		R.drawable.tuya_mingxing_22,
		R.drawable.tuya_mingxing_23,
		R.drawable.tuya_mingxing_24,
		R.drawable.tuya_mingxing_25,
		R.drawable.tuya_mingxing_26,
		R.drawable.tuya_mingxing_27,
		R.drawable.tuya_mingxing_28,
		R.drawable.tuya_mingxing_29,
		R.drawable.tuya_mingxing_30,
		R.drawable.tuya_mingxing_31,
		R.drawable.tuya_mingxing_32,
		R.drawable.tuya_mingxing_33,
		R.drawable.tuya_mingxing_34,
		R.drawable.tuya_mingxing_35,
		R.drawable.tuya_mingxing_36,
		R.drawable.tuya_mingxing_37,
		R.drawable.tuya_mingxing_38,
		R.drawable.tuya_mingxing_39,
		R.drawable.tuya_mingxing_40,
	};
	private static int[] mDrawPicZhiWuResources = {		//植物
		R.drawable.tuya_zhiwu_1,
		R.drawable.tuya_zhiwu_2,
		R.drawable.tuya_zhiwu_3,
		R.drawable.tuya_zhiwu_4,
		R.drawable.tuya_zhiwu_5,
		R.drawable.tuya_zhiwu_6,
		R.drawable.tuya_zhiwu_7,
		R.drawable.tuya_zhiwu_8,
		R.drawable.tuya_zhiwu_9,
		R.drawable.tuya_zhiwu_10,
		R.drawable.tuya_zhiwu_11,
		R.drawable.tuya_zhiwu_12,
		R.drawable.tuya_zhiwu_13,
		R.drawable.tuya_zhiwu_14,
		R.drawable.tuya_zhiwu_15,
		R.drawable.tuya_zhiwu_16,
		R.drawable.tuya_zhiwu_17,
		R.drawable.tuya_zhiwu_18,
		R.drawable.tuya_zhiwu_19,
		R.drawable.tuya_zhiwu_20,
		R.drawable.tuya_zhiwu_21,
		R.drawable.tuya_zhiwu_22,
		R.drawable.tuya_zhiwu_23,
		R.drawable.tuya_zhiwu_24,
		R.drawable.tuya_zhiwu_25,
		R.drawable.tuya_zhiwu_26,
		R.drawable.tuya_zhiwu_27,
		R.drawable.tuya_zhiwu_28,
		R.drawable.tuya_zhiwu_29,
		R.drawable.tuya_zhiwu_30,
		R.drawable.tuya_zhiwu_31,
		R.drawable.tuya_zhiwu_32,
		R.drawable.tuya_zhiwu_33,
		R.drawable.tuya_zhiwu_34,
		R.drawable.tuya_zhiwu_35,
		R.drawable.tuya_zhiwu_36,
		R.drawable.tuya_zhiwu_37,
		R.drawable.tuya_zhiwu_38,
		R.drawable.tuya_zhiwu_39,
		R.drawable.tuya_zhiwu_40,
		R.drawable.tuya_zhiwu_41,
		R.drawable.tuya_zhiwu_42,
		R.drawable.tuya_zhiwu_43,
		R.drawable.tuya_zhiwu_44,
	};
	private static int[] mDrawPicZhuangShiResources = {	//装饰
		R.drawable.tuya_zhuangshi_1,
		R.drawable.tuya_zhuangshi_2,
		R.drawable.tuya_zhuangshi_3,
		R.drawable.tuya_zhuangshi_4,
		R.drawable.tuya_zhuangshi_5,
		R.drawable.tuya_zhuangshi_6,
		R.drawable.tuya_zhuangshi_7,
		R.drawable.tuya_zhuangshi_8,
		R.drawable.tuya_zhuangshi_9,
		R.drawable.tuya_zhuangshi_10,
		R.drawable.tuya_zhuangshi_11,
		R.drawable.tuya_zhuangshi_12,
		R.drawable.tuya_zhuangshi_13,
		R.drawable.tuya_zhuangshi_14,
		R.drawable.tuya_zhuangshi_15,
		R.drawable.tuya_zhuangshi_16,
		R.drawable.tuya_zhuangshi_17,
		R.drawable.tuya_zhuangshi_18,
		R.drawable.tuya_zhuangshi_19,
		R.drawable.tuya_zhuangshi_20,
		R.drawable.tuya_zhuangshi_21,
		R.drawable.tuya_zhuangshi_22,
		R.drawable.tuya_zhuangshi_23,
		R.drawable.tuya_zhuangshi_24,
		R.drawable.tuya_zhuangshi_25,
		R.drawable.tuya_zhuangshi_26,
		R.drawable.tuya_zhuangshi_27,
		R.drawable.tuya_zhuangshi_28,
		R.drawable.tuya_zhuangshi_29,
		R.drawable.tuya_zhuangshi_30,
		R.drawable.tuya_zhuangshi_31,
		R.drawable.tuya_zhuangshi_32,
		R.drawable.tuya_zhuangshi_33,
		R.drawable.tuya_zhuangshi_34,
		R.drawable.tuya_zhuangshi_35,
		R.drawable.tuya_zhuangshi_36,
		R.drawable.tuya_zhuangshi_37,
		R.drawable.tuya_zhuangshi_38,
		R.drawable.tuya_zhuangshi_39,
		R.drawable.tuya_zhuangshi_40,
		R.drawable.tuya_zhuangshi_41,
		R.drawable.tuya_zhuangshi_42,
		R.drawable.tuya_zhuangshi_43,
		R.drawable.tuya_zhuangshi_44,
	};
	private static int[] mDrawPicYongPinResources = {		//用品
		R.drawable.tuya_yongpin_1,
		R.drawable.tuya_yongpin_2,
		R.drawable.tuya_yongpin_3,
		R.drawable.tuya_yongpin_4,
		R.drawable.tuya_yongpin_5,
		R.drawable.tuya_yongpin_6,
		R.drawable.tuya_yongpin_7,
		R.drawable.tuya_yongpin_8,
		R.drawable.tuya_yongpin_9,
		R.drawable.tuya_yongpin_10,
		R.drawable.tuya_yongpin_11,
		R.drawable.tuya_yongpin_12,
		R.drawable.tuya_yongpin_13,
		R.drawable.tuya_yongpin_14,
		R.drawable.tuya_yongpin_15,
		R.drawable.tuya_yongpin_16,
		R.drawable.tuya_yongpin_17,
		R.drawable.tuya_yongpin_18,
		R.drawable.tuya_yongpin_19,
		R.drawable.tuya_yongpin_20,
		R.drawable.tuya_yongpin_21,
		R.drawable.tuya_yongpin_22,
		R.drawable.tuya_yongpin_23,
		R.drawable.tuya_yongpin_24,
		R.drawable.tuya_yongpin_25,
		R.drawable.tuya_yongpin_26,
		R.drawable.tuya_yongpin_27,
		R.drawable.tuya_yongpin_28,
		R.drawable.tuya_yongpin_29,
		R.drawable.tuya_yongpin_30,
		R.drawable.tuya_yongpin_31,
		R.drawable.tuya_yongpin_32,
		R.drawable.tuya_yongpin_33,
		R.drawable.tuya_yongpin_34,
		R.drawable.tuya_yongpin_35,
		R.drawable.tuya_yongpin_36,
		R.drawable.tuya_yongpin_37,
		R.drawable.tuya_yongpin_38,
		R.drawable.tuya_yongpin_39,
		R.drawable.tuya_yongpin_40,
	};
	private static int[] mDrawPicRenWuResources = {			//人物
		R.drawable.tuya_renwu_1,
		R.drawable.tuya_renwu_2,
		R.drawable.tuya_renwu_3,
		R.drawable.tuya_renwu_4,
		R.drawable.tuya_renwu_5,
		R.drawable.tuya_renwu_6,
		R.drawable.tuya_renwu_7,
		R.drawable.tuya_renwu_8,
		R.drawable.tuya_renwu_9,
		R.drawable.tuya_renwu_10,
		R.drawable.tuya_renwu_11,
		R.drawable.tuya_renwu_12,
		R.drawable.tuya_renwu_13,
		R.drawable.tuya_renwu_14,
		R.drawable.tuya_renwu_15,
		R.drawable.tuya_renwu_16,
		R.drawable.tuya_renwu_17,
		R.drawable.tuya_renwu_18,
		R.drawable.tuya_renwu_19,
		R.drawable.tuya_renwu_20,
		R.drawable.tuya_renwu_21,
		R.drawable.tuya_renwu_22,
		R.drawable.tuya_renwu_23,
		R.drawable.tuya_renwu_24,
		R.drawable.tuya_renwu_25,
		R.drawable.tuya_renwu_26,
		R.drawable.tuya_renwu_27,
		R.drawable.tuya_renwu_28,
		R.drawable.tuya_renwu_29,
		R.drawable.tuya_renwu_30,
		R.drawable.tuya_renwu_31,
		R.drawable.tuya_renwu_32,
		R.drawable.tuya_renwu_33,
		R.drawable.tuya_renwu_34,
		R.drawable.tuya_renwu_35,
		R.drawable.tuya_renwu_36,
		R.drawable.tuya_renwu_37,
		R.drawable.tuya_renwu_38,
		R.drawable.tuya_renwu_39,
		R.drawable.tuya_renwu_40,
		R.drawable.tuya_renwu_41,
		R.drawable.tuya_renwu_42,
		R.drawable.tuya_renwu_43,
		R.drawable.tuya_renwu_44,
	};
	/**
	 * Background colours for a fresh canvas; initTuyaView picks one with nextInt(length), so any
	 * of the 38 entries, index 0 to 37, can be chosen.
	 */
	private static int[] mRandomColorBg = {				//随机背景系列
		0xff99cccc, 0xffccffcc, 0xffccccff, 0xffffff66, 0xff6699ff, 
		0xff99cc33, 0xffffcc99, 0xffff9966, 0xffffcccc, 0xff66cc99, 
		0xffff99cc, 0xffff6666, 0xffcccccc, 0xff6666ff, 0xffff9900, 
		0xff99ccff, 0xffffff99, 0xffccff00, 0xffc8f0f0, 0xffffffdc, 
		0xffdc78f0, 0xffdcf08c, 0xffffffcc, 0xfff05050, 0xffccffff, 
		0xffff9999, 0xff99cccc, 0xff66cccc, 0xff99cc33, 0xff33cc99, 
		0xff666666, 0xff993399, 0xffcccc99, 0xff99cc99, 0xffa0f0a0, 
		0xffff5050, 0xffa0c8ff, 0xffb46428
	};
	/** 选项显示变量 */
	public enum OptionClassify {Brush, BrushColor, Background, TuyaHouse, TieTu}
	/**
	 * Records which toolbar tab was opened last; each tab case in onClick overwrites it.
	 */
	private OptionClassify mCurrentOption = OptionClassify.Brush;
	/** 文字输入 */
	private String mInputFontType;
	/**
	 * Font type, size and text returned by the text input screen are kept so the next launch of
	 * that screen is prefilled through intent extras.
	 */
	private String mInputFontSize;
	private String mInputFontText;
	/**
	 * Stays black until the text screen returns a fontColor extra.
	 */
	private int mInputFontColor = Color.BLACK;
	/**
	 * Loaded once from assets in initTuyaView and put on mTextPaint whenever the chosen font label
	 * is not the default-font label.
	 */
	private Typeface mHuaWenXingKaiTF;
	/**  请求主题 */
	private TextView mGuide1TagTv;
	private TextView mQianDaoTopicTagTv;
	private static final String TAG = "QianDaoTuyaActivity";
	/** 分类选项 */
	private static String[] mTieTuObject = {
		"表情", "装饰", "明星", "妙语", "用品", "人物", "植物", "动物"
	};
	/** 分类选项实体 */
	private class TieTuClassifyEntity{
		/**
		 * Click handlers clear every flag in a list and then set the clicked position, so one
		 * entry per list is selected after a click.
		 */
		public boolean isSelected;
		public String content;
	}
	/**
	 * Filled in initOptionResources with one entity per mTieTuObject label and index 0
	 * preselected; getCount reads the array while getView indexes this list, so the two must stay
	 * the same length.
	 */
	private List<TieTuClassifyEntity> mTieTuClassifyEntitys = new ArrayList<TieTuClassifyEntity>();
	/**
	 * Category strip adapter: inflates a new row for each call and gives the selected category a
	 * lighter background than the others.
	 */
	private BaseAdapter mTieTuClassifyAdapter = new BaseAdapter(){

		@Override
		public int getCount() {
			return mTieTuObject.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.draw_tuya_tietu_classify_item, null);
			TextView title = (TextView) retval.findViewById(R.id.column_title_tv);
			title.setText(mTieTuClassifyEntitys.get(position).content);
			if (mTieTuClassifyEntitys.get(position).isSelected)	retval.setBackgroundColor(0xffff708d);
			else	retval.setBackgroundColor(0xffff4f73);
			return retval;
		}
	};
	/** 画笔分类列表 */
	private List<TieTuClassifyEntity> mBrushClassifyEntitys = new ArrayList<TieTuClassifyEntity>();
	/**
	 * Same pattern as the sticker category adapter, over the two labels in mBrushClassifyObject
	 * and their entities.
	 */
	private BaseAdapter mBrushClassifyAdapter = new BaseAdapter(){
		@Override
		public int getCount() {
			return mBrushClassifyObject.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.draw_tuya_tietu_classify_item, null);
			TextView title = (TextView) retval.findViewById(R.id.column_title_tv);
			title.setText(mBrushClassifyEntitys.get(position).content);
			if (mBrushClassifyEntitys.get(position).isSelected)	retval.setBackgroundColor(0xffff708d);
			else	retval.setBackgroundColor(0xffff4f73);
			return retval;
		}
	};
	// 录音
	private ImageView mQianDaoVoiceIv;
	private ImageView mPlayLocalVoice;
	/**
	 * Sample buffer read into by the writer thread; initRecorder sizes it to the recorder's
	 * minimum buffer size.
	 */
	private short[] mBuffer;
	private TextView mLocalVoiceLeftTimeTv;
	private TextView mLocalVoiceTimeTv;
	private ImageView mVoiceVolumeIv;
	private ImageView mMarkVoiceIv;
	/**
	 * Most recent encoded clip; playback reads it, and uploadVoiceFileToQiniu uploads the file at
	 * this path.
	 */
	private String mCurrentVoicePath;
	/**
	 * Set only when a clip is confirmed; a non-empty value is what makes the publish chain upload
	 * a voice file before posting data.
	 */
	private String mVoicePathToSendServer;
	// 录音线程发来的音量值，更新音量图标
	private Handler mMyHandler = new Handler() {
		// Runs on the main thread, so the volume icon can be changed here for messages sent from
		// the writer thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case update_volume_img:
				updateVolumeDisplay((Integer) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	private RelativeLayout mVoiceLoadingPop;
	/**
	 * True from playLocalMP3 until stopLocalMP3; decides whether the play button starts or stops
	 * playback and whether a mic press must stop playback first.
	 */
	private boolean isPlayingVoice = false;
	private RelativeLayout mConfirmVoiceDialogRl;
	private TextView mConfirmVoiceTv;
	private TextView mCancelVoiceTv;
	private int flag=1;
	/**
	 * NUM_CHANNELS and SAMPLE_RATE go to both initMP3Encoder and initRecorder, so the raw PCM and
	 * the encoder agree on channel count and rate; BITRATE, MODE and QUALITY go only to the
	 * encoder.
	 */
	public static final int NUM_CHANNELS = 1;
	public static final int SAMPLE_RATE = 16000;
	public static final int BITRATE = 8;
	public static final int MODE = 1;
	public static final int QUALITY = 2;
	private File mRawFile;
	private File mEncodedFile;
	private MP3Encoder mMp3Encoder;
	/**
	 * Message code the writer thread uses to send volume levels to mMyHandler.
	 */
	private static final int update_volume_img = 5 ;
	private AudioRecord mRecorder;
	/**
	 * Blink period in milliseconds for the recorded-clip icon.
	 */
	private int TIME =500;
	//推送回主线程定时改变图标显示
	private Runnable mChangeMarkVoiceRunnable = new Runnable() {
		// Swaps the icon between its two frames using the drawable id kept as the view tag;
		// without a tag the cast throws and is caught below. It reposts itself every TIME ms on
		// mHandler, so it runs until removed from that handler.
		public void run() {
			try{
				mHandler.postDelayed(this, TIME);
				int ii =(Integer) mMarkVoiceIv.getTag();
				if(ii == R.drawable.qiandao_mark_voice){		
					mMarkVoiceIv.setImageResource(R.drawable.qiandao_mark_voice_1);
					mMarkVoiceIv.setTag(R.drawable.qiandao_mark_voice_1);
				}else if(ii == R.drawable.qiandao_mark_voice_1){
					mMarkVoiceIv.setImageResource(R.drawable.qiandao_mark_voice);
					mMarkVoiceIv.setTag(R.drawable.qiandao_mark_voice);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * Seconds left in the current recording; counts down from 10 and goes back to 10 whenever
	 * recording stops.
	 */
	private int mVoiceTime=10;
	private Runnable mPollTask = new Runnable() {
		// Ticks once a second while recording. From 10, after ten ticks the value is 0 and it
		// still reposts; the eleventh tick makes it -1, which hides the overlay, stops the
		// recorder and resets the counter, so a press that is never released ends after about 11
		// seconds.
		public void run() {
			mVoiceTime--;
			updateVoiceTimeDisplay();
			if (mVoiceTime < 0)	{
				mVoiceLoadingPop.setVisibility(View.GONE);
				stopRecorder();
				mVoiceTime = 10;
			}else{
				mMyHandler.postDelayed(mPollTask, 1000);
			}
		}
	};
	//播放音频相关
	private MediaPlayer mMediaPlayer = null;	
	//话题
	private RelativeLayout mTopicTagRl;
	private ImageView mCloseTagIv;
	/**
	 * Main-thread handler: message 0 scrolls the sticker grid to its first item after a category
	 * switch, message 1 opens the text input screen with the current font choices under request
	 * code 1. The blink runnable also reposts itself here.
	 */
	private  Handler mHandler = new  Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				mDrawPicHorListview.setSelection(0);
				break;
			case 1:
				Intent intent = new Intent();
				intent.setClass(QianDaoTuyaActivity.this, TuyaInputTextActivity.class);
				intent.putExtra("inputText", mInputFontText);
				intent.putExtra("inputFontType", mInputFontType);
				intent.putExtra("inputFontSize", mInputFontSize);
				startActivityForResult(intent, 1);
				break;
			}
		}
	};
	//语音播报使用变量
	private SpeechSynthesizer mTts;
	/** 网络请求 */
	public static Authorizer mQiniuAuth = new Authorizer();
	private TextView mSelectBrush;
	private TextView mSelectColor;
	private TextView mSelectBg;
	private TextView mSelectTuyaHouse;
	private TextView mSelectTietu;
	private List<TuyaOptionEntity> mBrushOptionEntitys = new ArrayList<TuyaOptionEntity>();
	private List<TuyaOptionEntity> mBrushColorsEntitys = new ArrayList<TuyaOptionEntity>();
	private List<TuyaOptionEntity> mBackgroundOptionEntitys = new ArrayList<TuyaOptionEntity>();
	/**
	 * The sticker adapter holds this same list; category clicks clear it and copy in one
	 * category's entities, and it starts with the emotion list to match category 0. The entities
	 * are shared, so selection flags set through it persist on the category's own list.
	 */
	private List<TuyaOptionEntity> mDrawPicOptionEntitys = new ArrayList<TuyaOptionEntity>();
	private List<TuyaOptionEntity> mDrawPicOptionZooEntitys = new ArrayList<TuyaOptionEntity>();
	private List<TuyaOptionEntity> mDrawPicOptionSealEntitys = new ArrayList<TuyaOptionEntity>();
	private List<TuyaOptionEntity> mDrawPicOptionEmotionEntitys = new ArrayList<TuyaOptionEntity>();
	private List<TuyaOptionEntity> mDrawPicOptionMiaoYuEntitys = new ArrayList<TuyaOptionEntity>();
	private List<TuyaOptionEntity> mDrawPicOptionZhiWuEntitys = new ArrayList<TuyaOptionEntity>();
	private List<TuyaOptionEntity> mDrawPicOptionZhuangShiEntitys = new ArrayList<TuyaOptionEntity>();
	private List<TuyaOptionEntity> mDrawPicOptionYongPinEntitys = new ArrayList<TuyaOptionEntity>();
	private List<TuyaOptionEntity> mDrawPicOptionRenWuEntitys = new ArrayList<TuyaOptionEntity>();
	private TuyaDrawPicAdapter mTuyaDrawPicAdapter;
	/**
	 * Set from a successful crop; sending is refused while it is null, and it is the second file
	 * uploaded.
	 */
	private File mCropTouXiangFile;
	private String mStarId;
	private ProgressDialog mProgressDialog;
	/**
	 * Upload token from the server, also installed into the static mQiniuAuth before any upload
	 * starts.
	 */
	private String mQiniuToken = ""; 
	/**
	 * Keys returned by the drawing, photo and voice uploads, collected in that order and sent
	 * together by sendDataToServer.
	 */
	private String mTuyaKey;
	private String mTouXiangKey;
	private String mVoiceKey;
	/**
	 * Each upload step runs only while this is false and sets it on entry; every callback clears
	 * it before starting the next step, otherwise that step's own check would skip the upload.
	 */
	volatile boolean uploading = false;
	/**
	 * Request codes for startActivityForResult; FLAG_TUYA_INPUT_TEXT equals the literal 1 used
	 * when the text screen is launched.
	 */
	private final int FLAG_IMAGE_PICK = 170;
	private final int FLAG_IMAGE_CAPTURE = 187;
	private final int FLAG_TUYA_HOUSE = 221;
	private final int FLAG_TUYA_INPUT_TEXT = 1;
	private AlertDialog alertDialog = null;
	/**
	 * Source of the current crop, used as the picture when the cropper returns no output URI.
	 */
	private Uri mCropUri;
	/**
	 * Cropped photo URI drawn on the canvas and shown in guides 2 and 3.
	 */
	private Uri mDrawPicUri;
	private ImageLoader  mImageLoader;
	/**
	 * Holds the coin sound loaded in onCreate; it is the first sound loaded into this pool, which
	 * is why play is called with sound id 1.
	 */
	private SoundPool mJinBiSoundPool;

	/** 启动涂鸦页面 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initOptionResources runs before initTuyaView because the adapters and the initial
		// sticker list are bound to the lists it fills, and initTts comes first because the
		// first-run guide inside initTuyaView speaks at once.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiandao_tuya);
		// The starId extra is passed unchanged into the final publish request.
		mStarId = getIntent().getStringExtra("starId");		// 获取starId
		initOptionResources();			// 初始化资源
		initTts();									// 初始化语音配置
		initTuyaView();
		mImageLoader = ImageLoader.getInstance();
		// The camera temp file and the recordings are written under the app folder, so it has to
		// exist before either is used; initVoiceView also creates it.
		createTuyaDir();
		mJinBiSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		mJinBiSoundPool.load(TouTiaoApplication.getContext(), R.raw.jinbi, 1);
		// Fire-and-forget request; on success it fills the topic texts, on failure they keep
		// whatever the layout set.
		getTopicInfoFromServer();
	}
	
	/**
	 * Creates the app folder and then the draft folder, one mkdir each, so each path is created
	 * only one level deep under its parent.
	 */
	private void createTuyaDir(){
		File dir = new File(Constants.SaveAppFilePath);
		if (!dir.exists() && !dir.isDirectory()) {
			Log.i(TAG, "kbg, dir is not exist!");
			dir.mkdir();
		} else Log.i(TAG, "kbg, dir has exist!");
		
		File draft = new File(Constants.TuyaDraftPicPath);
		if (!draft.exists() && !draft.isDirectory()) {
			Log.i(TAG, "kbg, draft dir is not exist!");
			draft.mkdir();
		} else Log.i(TAG, "kbg, draft dir has exist!");
	}
	/** 布局ui组件 */
	private void initTuyaView() {
		mHuaWenXingKaiTF = Typeface.createFromAsset(getAssets(), "fonts/huawenxingkai.TTF");
		ImageView backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);
		TextView sendTuyaIv = (TextView) findViewById(R.id.send_tuya_tv);
		sendTuyaIv.setOnClickListener(this);
		ImageView voiceIconIv = (ImageView) findViewById(R.id.tuya_voice_iv);
		voiceIconIv.setOnClickListener(this);
		TouchListener touchListener = new TouchListener();
		mQianDaoVoiceIv = (ImageView) findViewById(R.id.qiandao_voice_iv);
		mQianDaoVoiceIv.setOnTouchListener(touchListener);
		ImageView cancelLastIv = (ImageView) findViewById(R.id.tuya_clear_last_iv);
		cancelLastIv.setOnClickListener(this);
		ImageView rubberIv = (ImageView) findViewById(R.id.tuya_rubber_iv);
		rubberIv.setOnClickListener(this);
		ImageView resetIv = (ImageView) findViewById(R.id.tuya_reset_iv);
		resetIv.setOnClickListener(this);
		//涂鸦画笔
		mPaint = new Paint();
		// The default stroke uses row 0 of the width and colour tables, matching the entities
		// initOptionResources preselects at index 0; changing one means changing the other.
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(mBrushColorResources[0][1]);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mBrushResources[0][1]);
		//文本输入
		mTextPaint  = new TextPaint();
		// Text starts at size 50, the same value the small-font choice sets later.
		mTextPaint.setAntiAlias(true);		
		mTextPaint.setDither(true);
		mTextPaint.setColor(mBrushColorResources[0][1]);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextSize(50);
		//画板
		mTuyaView = (TuyaView) findViewById(R.id.drawTuyaView);
		mTuyaView.setPaint(mPaint, mTextPaint);
		mTuyaView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the canvas first disables the first-picture state and collapses
				// the option panels; returning false lets the view's own touch handling still
				// process the event.
				mTuyaView.disableFirstPic();
				resetAllView();
				return false;
			}
		});
		/** 随机背景色 */
		Random r = new Random();
		// nextInt(length) returns 0 to length minus 1, so the index always falls inside the colour
		// table.
		int rnum = r.nextInt(mRandomColorBg.length);
		Log.e(TAG, "kbg, rnum:" + rnum);
		mTuyaView.setRandomBackgroundByColor(mRandomColorBg[rnum]);
		/** 资源操作 */
		mSelectBrush = (TextView) findViewById(R.id.select_brush_tv);
		mSelectBrush.setOnClickListener(this);
		mSelectColor = (TextView) findViewById(R.id.select_color_tv);
		mSelectColor.setOnClickListener(this);
		mSelectBg = (TextView) findViewById(R.id.select_bg_tv);
		mSelectBg.setOnClickListener(this);
		mSelectTuyaHouse = (TextView) findViewById(R.id.select_tuya_house_tv);
		mSelectTuyaHouse.setOnClickListener(this);
		mSelectTietu = (TextView) findViewById(R.id.select_tietu_tv);
		mSelectTietu.setOnClickListener(this);
		// 画笔资源
		mTuyaBrushAdapter = new TuyaBrushAdapter();
		// The adapter and the click listener below share mBrushOptionEntitys, so flags changed in
		// the listener show after notifyDataSetChanged.
		mTuyaBrushAdapter.setSource(mBrushOptionEntitys);
		mBrushHorListview = (GridView) findViewById(R.id.draw_tuya_brush_option_hlv);
		mBrushHorListview.setAdapter(mTuyaBrushAdapter);
		mBrushHorListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "kbg, column, onItemClick, position:" + position + ", id:" + id);
				// Marks only the clicked row selected; clicking position 2, for example, clears
				// rows 0, 1 and 3 and the view gets width 40.
				for (int i = 0; i < mBrushOptionEntitys.size(); i++)		{
					if (i == position) {	mBrushOptionEntitys.get(i).isSelected = true;	}
					else	mBrushOptionEntitys.get(i).isSelected = false;
				}
				mTuyaBrushAdapter.notifyDataSetChanged();
				mTuyaView.setBrushWidth(mBrushOptionEntitys.get(position).width);
				mTuyaView.disableFirstPic();
				resetAllView();
			}
		});
		// 画笔颜色
		mTuyaBrushColorAdapter = new TuyaBrushColorAdapter();
		mTuyaBrushColorAdapter.setSource(mBrushColorsEntitys);
		mBrushColorHorListview = (GridView) findViewById(R.id.draw_tuya_brush_color_option_hlv);
		mBrushColorHorListview.setAdapter(mTuyaBrushColorAdapter);
		mBrushColorHorListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "kbg, column, onItemClick, position:" + position + ", id:" + id);
				// Removes any transfer mode from the Paint shared with the view, so strokes after
				// a colour pick draw normally in that colour.
				mPaint.setXfermode(null);
				for (int i = 0; i < mBrushColorsEntitys.size(); i++) {
					if (i == position) 	{	mBrushColorsEntitys.get(i).isSelected = true;	}
					else	mBrushColorsEntitys.get(i).isSelected = false;
				}
				mTuyaBrushColorAdapter.notifyDataSetChanged();
				// Passes the ARGB value from the colour table row, not the swatch drawable id.
				mTuyaView.setBrushColor(mBrushColorsEntitys.get(position).color);
				mTuyaView.disableFirstPic();
				resetAllView();
			}
		});
		// 涂鸦画图片资源
		mTuyaDrawPicAdapter = new TuyaDrawPicAdapter();
		mTuyaDrawPicAdapter.setSource(mDrawPicOptionEntitys);
		mDrawPicHorListview = (GridView) findViewById(R.id.draw_tuya_draw_pic_option_hlv);
		mDrawPicHorListview.setAdapter(mTuyaDrawPicAdapter);
		mDrawPicHorListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "kbg, draw pic, onItemClick, position:" + position + ", id:" + id);
				for (int i = 0; i < mDrawPicOptionEntitys.size(); i++) {
					if (i == position) {	mDrawPicOptionEntitys.get(i).isSelected = true;}
					else {mDrawPicOptionEntitys.get(i).isSelected = false;}
				}
				mTuyaDrawPicAdapter.notifyDataSetChanged();
				// Hands the sticker's drawable id to the view; the grid then collapses through
				// resetAllView.
				mTuyaView.setDrawPicResId(mDrawPicOptionEntitys.get(position).picResource);
				mTuyaView.disableFirstPic();
				resetAllView();
			}
		});
		// 涂鸦画图片分类资源
		mTieTuClassifyHorListview = (GridView) findViewById(R.id.tietu_classify_hlv);
		mTieTuClassifyHorListview.setAdapter(mTieTuClassifyAdapter);	// tietu Classify
		mTieTuClassifyHorListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "kbg, draw pic classify, onItemClick, position:" + position + ", id:" + id);
				// Clears every category flag before selecting the clicked one, so the highlight
				// moves correctly even when the same category is clicked again.
				for (int i = 0; i < mTieTuClassifyEntitys.size(); i++)	mTieTuClassifyEntitys.get(i).isSelected = false;
				mTieTuClassifyEntitys.get(position).isSelected = true;
				mTieTuClassifyAdapter.notifyDataSetChanged();
				// The switch maps positions to lists in mTieTuObject order; reordering that array
				// without reordering these cases would pair labels with the wrong stickers, and a
				// position outside 0 to 7 leaves the grid empty.
				mDrawPicOptionEntitys.clear();
				switch (position) {
				case 0:
					mDrawPicOptionEntitys.addAll(mDrawPicOptionEmotionEntitys);
					break;
				case 1:
					mDrawPicOptionEntitys.addAll(mDrawPicOptionZhuangShiEntitys);
					break;
				case 2:
					mDrawPicOptionEntitys.addAll(mDrawPicOptionSealEntitys);
					break;
				case 3:
					mDrawPicOptionEntitys.addAll(mDrawPicOptionMiaoYuEntitys);
					break;
				case 4:
					mDrawPicOptionEntitys.addAll(mDrawPicOptionYongPinEntitys);
					break;
				case 5:
					mDrawPicOptionEntitys.addAll(mDrawPicOptionRenWuEntitys);
					break;
				case 6:
					mDrawPicOptionEntitys.addAll(mDrawPicOptionZhiWuEntitys);
					break;
				case 7:
					mDrawPicOptionEntitys.addAll(mDrawPicOptionZooEntitys);
					break;
				default:
					break;
				}
				mTuyaDrawPicAdapter.notifyDataSetChanged();
				// Sending message 0 defers setSelection(0) until this click handler has returned
				// and the data change has been queued.
				mHandler.sendEmptyMessage(0);
			}
		});
		// 画笔颜色形状分类
		mBrushClassifyHorListview = (GridView) findViewById(R.id.brush_classify_hlv);
		mBrushClassifyHorListview.setAdapter(mBrushClassifyAdapter);	// brush Classify
		mBrushClassifyHorListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "kbg, draw pic brush classify, onItemClick, position:" + position + ", id:" + id);
				for (int i = 0; i < mBrushClassifyEntitys.size(); i++)	mBrushClassifyEntitys.get(i).isSelected = false;
				mBrushClassifyEntitys.get(position).isSelected = true;
				mBrushClassifyAdapter.notifyDataSetChanged();
				// Position 0 hides the colour grid and shows widths; position 1 shows colours and
				// makes the width grid INVISIBLE, which keeps its layout space instead of removing
				// it.
				switch (position) {
				case 0:
					mBrushColorHorListview.setVisibility(View.GONE);
					mBrushHorListview.setVisibility(View.VISIBLE);
					break;
				case 1:
					mBrushColorHorListview.setVisibility(View.VISIBLE);
					mBrushHorListview.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
		});
		//弹窗引导
		mTopicTagRl = (RelativeLayout) findViewById(R.id.topic_tag_rl);
		// Setting even a null click listener makes the overlay clickable, so taps on it do not
		// fall through to the views beneath.
		mTopicTagRl.setOnClickListener(null);
		mGuide1TagTv = (TextView) findViewById(R.id.guide_1_tag_tv);
		mQianDaoTopicTagTv = (TextView) findViewById(R.id.topic_tag_tv);
		mCloseTagIv = (ImageView) findViewById(R.id.topic_tag_close_iv);
		mCloseTagIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTopicTagRl.setVisibility(View.GONE);
			}
		});
		// getQianDaoTuyaGuide returns 0 until the key is saved; saving immediately makes guide 1
		// appear once only, even if the screen is left before it is dismissed.
		int guide = SharedPrefer.getQianDaoTuyaGuide("1");
		if (guide == 0) {
			SharedPrefer.saveQianDaoTuyaGuide("1");
			final RelativeLayout guide1Rl = (RelativeLayout) findViewById(R.id.guide_1_rl);
			guide1Rl.setVisibility(View.VISIBLE);
			guide1Rl.setOnClickListener(null);
			ImageView guide1Iv = (ImageView) findViewById(R.id.guide_1_i_know_iv);
			guide1Iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					guide1Rl.setVisibility(View.GONE);
					// Dismissing guide 1 opens the photo chooser, leading into the crop flow that
					// shows guide 2.
					handleUploadAvatarBtn();
					stopTTS();
				}
			});
			playStringByTTS("小HIGH带你玩转语音签到小功能，点击选择照片，选一张能代表你签到足迹的照片");
			mTopicTagRl.setVisibility(View.GONE);	//隐藏topic
		}
		else mTopicTagRl.setVisibility(View.VISIBLE);
		// initVoiceView comes last; it starts the icon blink and creates the encoder and recorder
		// the mic button set up above needs.
		initVoiceView();			// 初始化录音组件
	}
	
	/**
	 * Posts an empty JSON object as requestData with a 10 second timeout; only a result of 100
	 * writes the returned tag into the guide and topic labels, other results and failures are just
	 * logged.
	 */
	private void getTopicInfoFromServer() {		// 获取涂鸦话题
		Log.e(TAG, "kbg, getTopicInfoFromServer");
		JSONObject jsonObject = new JSONObject();
		RequestParams params = new RequestParams();
		params.put("requestData", jsonObject.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		client.post(Constants.SERVER_STAR + "/star/appSign/tag", params, 
				new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i(TAG, "kbg, onFailure");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i(TAG, "kbg, onSuccess, response:" + response);
				if (response.optInt("result") == 100) {
					mGuide1TagTv.setText(response.optString("tag"));
					mQianDaoTopicTagTv.setText(response.optString("tag"));
				}
			}
		});
	}
	/** 初始化 */
	private void initOptionResources(){
		// classify
		for (int i = 0; i < mTieTuObject.length; i++) {
			// Each loop turns a static table into TuyaOptionEntity objects with picId set to the
			// row index and index 0 preselected; the background loop sets no flag, so its entries
			// stay false.
			TieTuClassifyEntity column = new TieTuClassifyEntity();
			column.content = mTieTuObject[i];
			if (i == 0) column.isSelected = true;
			else column.isSelected = false;
			mTieTuClassifyEntitys.add(column);
		}
		for (int i = 0; i < mBrushClassifyObject.length; i++) {
			TieTuClassifyEntity column = new TieTuClassifyEntity();
			column.content = mBrushClassifyObject[i];
			if (i == 0) column.isSelected = true;
			else column.isSelected = false;
			mBrushClassifyEntitys.add(column);
		}
		// 画笔资源
		for (int i = 0; i < mBrushResources.length; i++) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mBrushResources[i][0];
			// Brush rows carry a width and colour rows a colour; the field each row does not use
			// keeps its default 0.
			optionEntity.width =  mBrushResources[i][1];
			if (i == 0) 	optionEntity.isSelected = true;
			else 	optionEntity.isSelected = false;
			mBrushOptionEntitys.add(optionEntity);
		}
		// 画笔颜色
		for (int i = 0; i < mBrushColorResources.length; i++) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mBrushColorResources[i][0];
			optionEntity.color = mBrushColorResources[i][1];
			if (i == 0) 	optionEntity.isSelected = true;
			else 	optionEntity.isSelected = false;
			mBrushColorsEntitys.add(optionEntity);
		}
		// 背景资源
		for (int i = 0; i < mBackgroundResources.length; i++) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mBackgroundResources[i];
			mBackgroundOptionEntitys.add(optionEntity);
		}
		// 获取本地动物表情
		for (int i = 0; i < mDrawPicZooResources.length; i++) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicZooResources[i];
			if (i == 0) 	optionEntity.isSelected = true;
			else 	optionEntity.isSelected = false;
			mDrawPicOptionZooEntitys.add(optionEntity);
		}
		// 获取本地明星表情
		for (int i = 0; i < mDrawPicSealResources.length; i++) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicSealResources[i];
			if (i == 0) 	optionEntity.isSelected = true;
			else 	optionEntity.isSelected = false;
			mDrawPicOptionSealEntitys.add(optionEntity);
		}
		for (int i = 0; i < mDrawPicEmotionResources.length; i++) {   //表情
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicEmotionResources[i];
			if (i == 0) 	optionEntity.isSelected = true;
			else 	optionEntity.isSelected = false;
			mDrawPicOptionEmotionEntitys.add(optionEntity);
		}
		for (int i = 0; i < mDrawPicMiaoYuResources.length; i++) {   //妙语
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicMiaoYuResources[i];
			if (i == 0)		optionEntity.isSelected = true;
			else	optionEntity.isSelected = false;
			mDrawPicOptionMiaoYuEntitys.add(optionEntity);
		}
		for (int i = 0; i < mDrawPicZhiWuResources.length; i++) {    //植物
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicZhiWuResources[i];
			if (i == 0) 	optionEntity.isSelected = true;
			else 	optionEntity.isSelected = false;
			mDrawPicOptionZhiWuEntitys.add(optionEntity);
		}
		for (int i = 0; i < mDrawPicZhuangShiResources.length; i++) {     //装饰
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicZhuangShiResources[i];
			if (i == 0) 	optionEntity.isSelected = true;
			else 	optionEntity.isSelected = false;
			mDrawPicOptionZhuangShiEntitys.add(optionEntity);
		}
		for (int i = 0; i < mDrawPicYongPinResources.length; i++) {      //用品
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicYongPinResources[i];
			if (i == 0) 	optionEntity.isSelected = true;
			else 	optionEntity.isSelected = false;
			mDrawPicOptionYongPinEntitys.add(optionEntity);
		}
		for (int i = 0; i < mDrawPicRenWuResources.length; i++) {      //人物
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicRenWuResources[i];
			if (i == 0) 	optionEntity.isSelected = true;
			else 	optionEntity.isSelected = false;
			mDrawPicOptionRenWuEntitys.add(optionEntity);
		}
		// Copies references, not entities, so selections made in the sticker grid write through to
		// mDrawPicOptionEmotionEntitys.
		mDrawPicOptionEntitys.addAll(mDrawPicOptionEmotionEntitys);
	}
	
	/**
	 * Decodes a raw resource as RGB_565 with inSampleSize 2, so a 200 by 200 image comes out 100
	 * by 100, a quarter of the pixels at two bytes each. The stream is closed in finally whether
	 * decoding returns or throws, and a failed decode returns null to the calling adapter.
	 */
	public static Bitmap readBitMap(Context context, int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565; 
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 2;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is,null,opt); 
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * Collapses every option grid and unselects the brush and sticker tabs; called after any
	 * canvas touch or grid pick so panels do not stay open over the drawing.
	 */
	private void resetAllView(){
		mSelectBrush.setSelected(false);
		mSelectTietu.setSelected(false);
		mBrushHorListview.setVisibility(View.GONE);
		mBrushColorHorListview.setVisibility(View.GONE);
		mDrawPicHorListview.setVisibility(View.GONE);
		mTieTuClassifyHorListview.setVisibility(View.GONE);
		mBrushClassifyHorListview.setVisibility(View.GONE);
	}
	
	/**
	 * Returns true when the view exists, has no saved drawing steps and no background from the
	 * drawing house; send treats true as an empty canvas and refuses, back treats it as nothing to
	 * lose and closes without asking.
	 */
	private boolean isHaveDrawTuya() {
		if (mTuyaView != null && mTuyaView.getSaveDrawSizes() <= 0 && !mTuyaView.isSetBgFromHouse()) return true;
		else return false;
	}

	/** 撤销/橡皮/重选（全部清空）/保存/发送 */
	@Override
	public void onClick(View v) {
		// Each toolbar tab sets the visibility of every option grid itself, so the result does not
		// depend on which panel was open before.
		switch (v.getId()) {
		case R.id.back_iv:
			returnToLastActivity();
			break;
		case R.id.send_tuya_tv:
			Log.e(TAG, "kbg, send tuya");
			if (isHaveDrawTuya()) {		// 判断是否是空图
				Toast.makeText(this, "随便涂两笔写下心情吧", Toast.LENGTH_SHORT).show();
				return;
			}
			// A photo is required; mCropTouXiangFile is only set after a successful crop.
			if (mCropTouXiangFile == null) {
				Toast.makeText(this, "选个照片贴出足迹吧", Toast.LENGTH_SHORT).show();
				return;
			}
			AlertDialog sendTuyaAlertDialog = new AlertDialog.Builder(this)
				.setMessage("是否发布签到内容？")
				.setNegativeButton("取消",
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) { }
					}
				)
				.setPositiveButton("确定",
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The canvas is saved before the token request so mSaveFile exists
							// when the drawing upload starts. The progress dialog is assigned
							// right after, and loopj delivers callbacks through the main looper,
							// so none can dismiss it before this handler returns.
							mSaveFile = mTuyaView.saveImage();
							getQiniuTokenFromServer();
							mProgressDialog = ProgressDialog.show(QianDaoTuyaActivity.this, null, "正在发布签到中...");
						}
					}
				)
				.create();
			sendTuyaAlertDialog.show();
			break;
		case R.id.tuya_clear_last_iv:
			Log.e(TAG, "kbg, clear last");
			mTuyaView.undo();
			break;
		case R.id.tuya_rubber_iv:
			Log.e(TAG, "kbg, rubber");
			mTuyaView.setRubberClear();
			break;
		case R.id.tuya_reset_iv:
			Log.e(TAG, "kbg, reset");
			// The confirm dialog appears only when there are saved drawing steps; with none, reset
			// does nothing.
			if (mTuyaView == null || mTuyaView.getSaveDrawSizes() > 0){
				AlertDialog clearAllAlertDialog = new AlertDialog.Builder(this)
						.setMessage("是否清除所有操作？")
						.setNegativeButton("取消",
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface arg0, int arg1) { }
							}
						)
						.setPositiveButton("确定",
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									mTuyaView.clearAllImage();
								}
							}
						)
						.create();
					clearAllAlertDialog.show();
				}
			break;
		case R.id.select_tietu_tv:
			mSelectBrush.setSelected(false);
			mSelectTietu.setSelected(true);
			mBrushHorListview.setVisibility(View.GONE);
			mBrushColorHorListview.setVisibility(View.GONE);
			mDrawPicHorListview.setVisibility(View.VISIBLE);
			mTieTuClassifyHorListview.setVisibility(View.VISIBLE);
			mBrushClassifyHorListview.setVisibility(View.GONE);
			// Scrolls the sticker grid back to its first item each time the tab opens.
			mCurrentOption = OptionClassify.TieTu;
			mDrawPicHorListview.setSelection(0);
			break;
		case R.id.select_tuya_house_tv:
			mSelectBrush.setSelected(false);
			mSelectTietu.setSelected(false);
			mBrushHorListview.setVisibility(View.GONE);
			mBrushColorHorListview.setVisibility(View.GONE);
			mDrawPicHorListview.setVisibility(View.GONE);
			mTieTuClassifyHorListview.setVisibility(View.GONE);
			mBrushClassifyHorListview.setVisibility(View.GONE);
			mCurrentOption = OptionClassify.TuyaHouse;
			Intent intent = new Intent();
			intent.setClass(QianDaoTuyaActivity.this, TuyaHouseActivity.class);
			startActivityForResult(intent, FLAG_TUYA_HOUSE);
			break;
		case R.id.select_bg_tv:
			mSelectBrush.setSelected(false);
			mSelectTietu.setSelected(false);
			mBrushHorListview.setVisibility(View.GONE);
			mBrushColorHorListview.setVisibility(View.GONE);
			mDrawPicHorListview.setVisibility(View.GONE);
			mTieTuClassifyHorListview.setVisibility(View.GONE);
			mBrushClassifyHorListview.setVisibility(View.GONE);
			mCurrentOption = OptionClassify.Background;
			handleUploadAvatarBtn();
			break;
		case R.id.select_color_tv:
			// The colour tab puts the colour adapter into the width grid, hides the panels and
			// opens the text input screen under request code 1, passing the current text, font,
			// size and colour so that screen is prefilled.
			mBrushHorListview.setAdapter(mTuyaBrushColorAdapter);
			mSelectBrush.setSelected(false);
			mSelectTietu.setSelected(false);
			mBrushHorListview.setVisibility(View.GONE);
			mDrawPicHorListview.setVisibility(View.GONE);
			mTieTuClassifyHorListview.setVisibility(View.GONE);
			mBrushClassifyHorListview.setVisibility(View.GONE);
			mCurrentOption = OptionClassify.BrushColor;
			mBrushColorHorListview.setSelection(0);
			Intent intent2 = new Intent();
			intent2.setClass(QianDaoTuyaActivity.this, TuyaInputTextActivity.class);
			intent2.putExtra("inputText", mInputFontText);
			intent2.putExtra("inputFontType", mInputFontType);
			intent2.putExtra("inputFontSize", mInputFontSize);
			intent2.putExtra("inputFontColor", mInputFontColor);
			startActivityForResult(intent2, 1);
			break;
		case R.id.select_brush_tv:
			// Resets the brush classify strip to its first entry and puts the width adapter back,
			// undoing the colour tab's swap, so the brush tab always opens on widths.
			for (int i = 0; i < mBrushClassifyObject.length; i++){
				if (i == 0)	mBrushClassifyEntitys.get(i).isSelected = true;
				else	mBrushClassifyEntitys.get(i).isSelected = false;
			}
			mBrushClassifyAdapter.notifyDataSetChanged();
			mBrushHorListview.setAdapter(mTuyaBrushAdapter);
			mSelectBrush.setSelected(true);
			mSelectTietu.setSelected(false);
			mBrushHorListview.setVisibility(View.VISIBLE);
			mBrushColorHorListview.setVisibility(View.GONE);
			mDrawPicHorListview.setVisibility(View.GONE);
			mTieTuClassifyHorListview.setVisibility(View.GONE);
			mBrushClassifyHorListview.setVisibility(View.VISIBLE);
			mCurrentOption = OptionClassify.Brush;
			mBrushHorListview.setSelection(0);
			break;
		case R.id.tuya_voice_iv:
			// Toggles the mic button; guide 2's dismissal and a tap on the clip icon also make it
			// visible.
			if(mQianDaoVoiceIv.getVisibility() == View.VISIBLE){
				mQianDaoVoiceIv.setVisibility(View.GONE);
			}else{
				mQianDaoVoiceIv.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	/** 释放录音、播放和语音播报资源 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The blink and the countdown repost themselves, and the writer loops until the flag is
		// cleared, so all three are stopped before the recorder goes.
		mHandler.removeCallbacks(mChangeMarkVoiceRunnable);
		mMyHandler.removeCallbacks(mChangeMarkVoiceRunnable);
		mMyHandler.removeCallbacks(mPollTask);
		mIsRecording = false;
		// Both objects are created in initVoiceView during onCreate, so they exist here whenever
		// onCreate completed.
		mRecorder.release();
		mMp3Encoder.destroyEncoder();
		if (mMediaPlayer != null)	{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mTts.stopSpeaking();
		mTts.destroy();
		if (mJinBiSoundPool != null) {
			mJinBiSoundPool.release();
			mJinBiSoundPool = null;
		}
		// Releases the recorder, encoder, player, speech engine and sound pool created during onCreate.
		System.gc();
	}
	
	private void badNet(){
	}
	
	/** 录音按钮：按下开始录音，抬起停止录音 */
	class TouchListener implements OnClickListener, OnTouchListener{
		/**
		 * Press-and-hold recording: DOWN shows the countdown overlay, silences speech and any
		 * playing clip and starts recording; UP hides the overlay and stops. Returning true
		 * consumes DOWN, which is what makes the matching UP arrive here.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.qiandao_voice_iv:
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					Log.e(TAG, "kbg, down event");
					mVoiceLoadingPop.setVisibility(View.VISIBLE);
					stopTTS();
					if(isPlayingVoice)	stopLocalMP3();
					startRecorder();
				}
				if (event.getAction() == MotionEvent.ACTION_UP){
					Log.e(TAG, "kbg, up event");
					mVoiceLoadingPop.setVisibility(View.GONE);
					// If the countdown already ended the recording, the raw file was deleted then
					// and this call returns without doing anything.
					stopRecorder();
				}
				break;
			default:
				break;
			}	
			return true;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends hardware back through the same check as the back icon instead of finishing directly.
	 */
	@Override 
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		returnToLastActivity();
	}
	/**
	 * With an empty canvas it finishes at once; otherwise it asks first, and only the positive
	 * button finishes.
	 */
	private void returnToLastActivity() {
		if (isHaveDrawTuya()){
			finish();
		}else{
			AlertDialog backAlertDialog = new AlertDialog.Builder(this)
			.setMessage("放弃当前签到？")
			.setNegativeButton("取消",
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) { }
				}
			)
			.setPositiveButton("确定",
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				}
			)
			.create();
			backAlertDialog.show();
		}
	}

	/**
	 * First step of publishing: asks for an upload token with tokenType 5. Result 100 puts the
	 * token into the shared Authorizer and starts the drawing upload; any other result or a
	 * failure dismisses the progress dialog and ends the chain.
	 */
	private void getQiniuTokenFromServer(){
		Log.i(TAG, "kbg, getQiniuTokenFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tokenType", 5);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10 * 1000);
			client.post(Constants.SERVER_STAR + "/star/appInit/uploadToken", params, 
					new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
					mProgressDialog.dismiss();
					badNet();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// The string-body failure overload forwards to the JSON one, so a non-JSON
					// error body also dismisses the progress dialog.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (response.optInt("result") == 100) {
						mQiniuToken = response.optString("uploadToken");
						mQiniuAuth.setUploadToken(mQiniuToken);
						uploadTuyaFileToQiniu();
					} else {
						mProgressDialog.dismiss();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Uploads the saved canvas with its file name as key; success stores the returned key and
	 * starts the photo upload, failure dismisses the dialog and stops the chain.
	 */
	private void uploadTuyaFileToQiniu() {
		if (!uploading) {
			uploading = true;
			PutExtra extra = new PutExtra();		// 上传到七牛
			IO.putFile(mQiniuAuth, mSaveFile.getName(), mSaveFile, extra, new CallBack() {
				@Override
				public void onProcess(long current, long total) {
				}
				@Override
				public void onSuccess(UploadCallRet ret) {
					uploading = false;
					String key = ret.getKey();
					Log.e(TAG, "kbg, upload key:" + key);
					mTuyaKey = key;
					uploadTouXiangFileToQiniu();
				}

				@Override
				public void onFailure(final CallRet ret) {
					uploading = false;
					mProgressDialog.dismiss();
					badNet();
				}
			});
		}
	}
	
	/**
	 * Second upload, the cropped photo; its success branch decides the rest, uploading the voice
	 * clip only when one was confirmed and otherwise posting data directly.
	 */
	private void uploadTouXiangFileToQiniu() {
		if (!uploading) {
			uploading = true;
			PutExtra extra = new PutExtra();		// 上传到七牛
			IO.putFile(mQiniuAuth, mCropTouXiangFile.getName(), mCropTouXiangFile, extra, new CallBack() {
				@Override
				public void onProcess(long current, long total) {
				}
				@Override
				public void onSuccess(UploadCallRet ret) {
					uploading = false;
					String key = ret.getKey();
					Log.e(TAG, "kbg, upload key:" + key);
					mTouXiangKey = key;
					if (mVoicePathToSendServer != null && mVoicePathToSendServer.length() > 0)
						uploadVoiceFileToQiniu();
					else sendDataToServer();
				}
				@Override
				public void onFailure(final CallRet ret) {
					uploading = false;
					mProgressDialog.dismiss();
					badNet();
				}
			});
		}
	}
	
	/**
	 * Uploads the file at mCurrentVoicePath, the latest encoded clip; a cancel sets that path back
	 * to the confirmed one.
	 */
	private void uploadVoiceFileToQiniu() {
		if (!uploading) {
			uploading = true;
			PutExtra extra = new PutExtra();		// 上传到七牛
			File touxiangFile = new File(mCurrentVoicePath);
			IO.putFile(mQiniuAuth, touxiangFile.getName(), touxiangFile, extra, new CallBack() {
				@Override
				public void onProcess(long current, long total) {
				}
				@Override
				public void onSuccess(UploadCallRet ret) {
					uploading = false;
					String key = ret.getKey();
					Log.e(TAG, "kbg, upload key:" + key);
					mVoiceKey = key;
					sendDataToServer();
				}
				@Override
				public void onFailure(final CallRet ret) {
					uploading = false;
					mProgressDialog.dismiss();
					badNet();
				}
			});
		}
	}

	/**
	 * Final step: posts userId, starId and the three upload keys as one JSON string. When no voice
	 * was uploaded mVoiceKey is still null, and JSONObject.put with a null value leaves the key
	 * entry out.
	 */
	private void sendDataToServer() {
		Log.i(TAG, "kbg, sendDataToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("starId", mStarId);
			jsonObject.put("uri", mTuyaKey);
			jsonObject.put("photoUri", mTouXiangKey);
			jsonObject.put("key", mVoiceKey);
			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10 * 1000);
			client.post(Constants.SERVER_STAR + "/star/appSign/add", params, 
					new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i(TAG, "kbg, onFailure");
					mProgressDialog.dismiss();
					badNet();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.i(TAG, "kbg, onSuccess, response:" + response);
					mProgressDialog.dismiss();
					// Result 100 returns result code 20 with a result extra of 100, finishes and
					// frees the view's memory; when isCoin is 1 it shows a coin toast, dedicated
					// ones for 20 and 30 and a generic one with the count otherwise, and plays the
					// coin sound. Result 103 shows the server's errorMessage, and any other result
					// only dismisses the dialog.
					if (response.optInt("result") == 100) {
						Intent intent = new Intent();
						intent.putExtra("result", 100);
						setResult(20,intent);
						finish();
						mTuyaView.clearMemory();
						if(response.optInt("isCoin")==1) { 
							int coinNum = response.optInt("coinNum");
							if(coinNum==20){ 
								SystemUtils.popGet20JinbiToast();
							}else if(coinNum==30){
								SystemUtils.popGet30JinbiToast();
							}else{
								SystemUtils.popGetJinbiToast(response.optInt("coinNum"));
							}
							 if (mJinBiSoundPool != null) {
								 mJinBiSoundPool.play(1, 1, 1, 0, 0, 1);
							 }
						}	
					}else if (response.optInt("result") == 103){		//弹出服务器返回的错误信息
						String errMsg = response.optString("errorMessage");
						Toast.makeText(QianDaoTuyaActivity.this, errMsg, 0).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// 判断sd卡是否存在
	private boolean ExistSDCard() {
		// True only when external storage reports MEDIA_MOUNTED; the camera branch checks it both
		// when launching and when reading the photo back.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}
	// 处理上传头像按钮点击
	private void handleUploadAvatarBtn() {
		// Shows a bare AlertDialog, then replaces its window content with the chooser layout, so
		// both options are looked up through the dialog window rather than the activity.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.qiandao_select_pic_view);
		alertDialog.getWindow().findViewById(R.id.select_album_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launches ACTION_PICK on external images; the chosen URI returns under
				// FLAG_IMAGE_PICK.
				Intent intent = new Intent(Intent.ACTION_PICK,null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				startActivityForResult(intent, FLAG_IMAGE_PICK);
				alertDialog.dismiss();
			}
		});
		alertDialog.getWindow().findViewById(R.id.paizhao_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes to tuya_temp.jpg only when storage is mounted;
				// onActivityResult reads the same fixed path, so both places must use the same
				// name.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				if (ExistSDCard()) {
					File tempFile = new File(Constants.SaveAppFilePath + "tuya_temp.jpg");
					Uri uri =  Uri.fromFile(tempFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				}
				startActivityForResult(intent, FLAG_IMAGE_CAPTURE);
				alertDialog.dismiss();
			}
		});
	}
	// 裁剪
	private void cropImageUri(Uri uri) {
		// Keeps the source URI as a fallback, names the output cropped0 to cropped8 in the cache
		// directory, and caps the square crop at screenWidth*100/720 pixels, e.g. 100 on a 720
		// pixel wide screen and 150 on 1080.
		mCropUri = uri;
		Random random = new Random();
		int rnum = random.nextInt(9);
		// 裁剪为正方形，并限制最大尺寸
		Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped" + rnum));
		int maxCropSize = SystemUtils.getScreenWidth(this) * 100 / 720;
		new Crop(uri).output(outputUri).asSquare().withMaxSize(maxCropSize, maxCropSize).start(this);
	}
	/** 处理涂鸦花仓/相机/相册/裁剪/文字输入的返回结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Each request code is tested in its own if statement; the house and album branches run
		// whatever the result code and return early or skip on null data.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLAG_TUYA_HOUSE) {  // 涂鸦花仓
			if (data == null) return;
			final String tuyaUrl = data.getStringExtra("tuyaPicUrl");
			Log.i(TAG, "kbg, tuya url:" + tuyaUrl);
			// Loads the chosen house picture asynchronously and sets it as the canvas background
			// once loaded; a failed load is only logged.
			mImageLoader.loadImage(tuyaUrl, new SimpleImageLoadingListener() { 
				@Override 
				public void onLoadingStarted(String imageUri, View view) { 
					Log.e(TAG, "kbg, onLoadingStarted");
				} 
				@Override 
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) { 
					Log.e(TAG, "kbg, onLoadingFailed");
				} 
				@Override 
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
					Log.e(TAG, "kbg, onLoadingComplete");
					mTuyaView.setTuyaHouse(loadedImage);
					mTuyaView.disableFirstPic();
				}});
		}
		if (requestCode == FLAG_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
			if (ExistSDCard()) {
				File temp = new File(Constants.SaveAppFilePath + "tuya_temp.jpg");
				cropImageUri(Uri.fromFile(temp));
			} else 	Toast.makeText(this, "未找到存储卡，无法存储照片！", 0).show();
		}
		if (requestCode == FLAG_IMAGE_PICK) {
			Log.e(TAG, "kbg, onActivityResult, from album");
			if (data != null) cropImageUri(data.getData());
		}
		// Both a successful crop and Crop.RESULT_ERROR are handled inside handleCrop, so it is
		// called for any result code.
		if (requestCode == Crop.REQUEST_CROP) handleCrop(resultCode, data);
		if (requestCode == FLAG_TUYA_INPUT_TEXT) {
			Log.e(TAG, "kbg, onActivityResult, input text");
			if (data != null  && data.getExtras() != null) {
				Log.e(TAG, "kbg, onActivityResult, font:" + data.getStringExtra("font"));
				Log.e(TAG, "kbg, onActivityResult, content:" + data.getStringExtra("content"));
				mInputFontText = data.getStringExtra("content");
				Toast.makeText(this, "触摸屏幕，直接将文字贴在画板上", Toast.LENGTH_LONG).show();
				mInputFontType = data.getStringExtra("font");
				mInputFontColor = data.getIntExtra("fontColor", Color.BLACK);
				// Any font label other than the default one selects the asset typeface, and any
				// size label other than the small one selects 70 instead of 50; colour, typeface
				// and size all go onto mTextPaint, which the view holds, before the text is handed
				// over.
				if (mInputFontType.equals("默认字体"))	mTextPaint.setTypeface(Typeface.DEFAULT);
				else	mTextPaint.setTypeface(mHuaWenXingKaiTF);
				mInputFontSize = data.getStringExtra("fontSize");
				if (mInputFontSize.equals("小字体"))	mTextPaint.setTextSize(50);
				else	mTextPaint.setTextSize(70);
				mTextPaint.setColor(mInputFontColor);
				mTuyaView.setDrawText(data.getStringExtra("content"));
			}
		}
	}
	
	/**
	 * Image written by mTuyaView.saveImage when publishing is confirmed; its file name becomes the
	 * drawing's upload key.
	 */
	private File mSaveFile;
	// 处理裁剪完成
	private void handleCrop(int resultCode, Intent result) {
		// On success it draws the photo square at screenWidth*500/720, e.g. 500 on a 720 wide
		// screen and 750 on 1080, and records the file to upload; the first success also shows
		// guide 2, whose dismissal reveals the mic button. RESULT_ERROR shows the cropper's
		// message and a cancel does nothing.
		if (resultCode == Activity.RESULT_OK) {
			mDrawPicUri = Crop.getOutput(result);
			if (mDrawPicUri == null)	mDrawPicUri = mCropUri;
			int width = SystemUtils.getScreenWidth(this) * 500 / 720;
			int heigth = SystemUtils.getScreenWidth(this) * 500 / 720;
			// The cropped file is what gets uploaded as the photo. While it is null, sending is
			// refused.
			mTuyaView.setDrawPicLocalUri(mDrawPicUri, width, heigth);
			mCropTouXiangFile = new File(mDrawPicUri.getPath());
			int guide = SharedPrefer.getQianDaoTuyaGuide("2");
			if (guide == 0) {		// 显示引导2
				SharedPrefer.saveQianDaoTuyaGuide("2");
				final RelativeLayout guide2Rl = (RelativeLayout) findViewById(R.id.guide_2_rl);
				guide2Rl.setVisibility(View.VISIBLE);
				guide2Rl.setOnClickListener(null);
				ImageView guide2Iv = (ImageView) findViewById(R.id.guide_2_i_know_iv);
				guide2Iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						guide2Rl.setVisibility(View.GONE);
						mQianDaoVoiceIv.setVisibility(View.VISIBLE);
						playStringByTTS("别害羞，大声说话吧，按住话筒开始录音，松开停止录音");
					}
				});
				CircleImageView guide2TouXiangCiv = (CircleImageView) findViewById(R.id.guide_2_touxiang_iv);
				guide2TouXiangCiv.setImageURI(mDrawPicUri);
				playStringByTTS("这张照片真棒，接下来点击录音按钮，你可以用家乡话说说今天心情或者索性唱段小曲，小HIGH很期待哦");
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	/** 录音相关 */
	private void initVoiceView() {
		// Wires the recording controls and ends by creating the encoder and recorder the first mic
		// press needs; the clip icon's tag is set before the blink is posted because the blink
		// reads it as an Integer.
		createVoiceDir();
		mVoiceLoadingPop = (RelativeLayout) findViewById(R.id.rl_voice_loading);
		mLocalVoiceLeftTimeTv = (TextView) findViewById(R.id.send_voice_left_second_tv);
		mLocalVoiceTimeTv = (TextView) findViewById(R.id.local_voice_time_tv);
		mMarkVoiceIv = (ImageView) findViewById(R.id.mark_voice_iv);
		mMarkVoiceIv.setTag(R.drawable.qiandao_mark_voice);
		mMarkVoiceIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPlayingVoice)	playLocalMP3(mCurrentVoicePath);
				mQianDaoVoiceIv.setVisibility(View.VISIBLE);
			}
		});
		// First posted on mMyHandler, after which the runnable reposts itself on mHandler, so
		// onDestroy removes it from both.
		mMyHandler.postDelayed(mChangeMarkVoiceRunnable,TIME);
		mConfirmVoiceDialogRl = (RelativeLayout) findViewById(R.id.rl_send_voice_dialog_rl);
		mConfirmVoiceTv = (TextView) findViewById(R.id.confirm_voice_tv);
		mConfirmVoiceTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMarkVoiceIv.setVisibility(View.VISIBLE);
				mConfirmVoiceDialogRl.setVisibility(View.GONE);
				// Copying the encoded path here is what makes publishing include a voice upload;
				// the first confirm also shows guide 3 with spoken praise.
				mVoicePathToSendServer = mEncodedFile.getAbsolutePath();
				int guide = SharedPrefer.getQianDaoTuyaGuide("3");
				if (guide == 0) {		// 显示引导3
					SharedPrefer.saveQianDaoTuyaGuide("3");
					final RelativeLayout guide3Rl = (RelativeLayout) findViewById(R.id.guide_3_rl);
					guide3Rl.setVisibility(View.VISIBLE);
					guide3Rl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							guide3Rl.setVisibility(View.GONE);
							stopTTS();
						}
					});
					CircleImageView guide3TouXiangCiv = (CircleImageView) findViewById(R.id.guide_3_touxiang_iv);
					guide3TouXiangCiv.setImageURI(mDrawPicUri);
					playStringByTTS("亲，你太有才了，你还可以贴贴图，写点字，让你成为今天最耀眼的签到明星。");
				}
			}
		});
		mCancelVoiceTv = (TextView) findViewById(R.id.cancel_voice_tv);
		mCancelVoiceTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the new MP3 and points playback back at the last confirmed clip, which
				// is null when none was confirmed.
				if(mEncodedFile.isFile()&& mEncodedFile.exists()){	mEncodedFile.delete();	}
				mCurrentVoicePath = mVoicePathToSendServer;
				mConfirmVoiceDialogRl.setVisibility(View.GONE);
			}
		});
		mPlayLocalVoice = (ImageView) findViewById(R.id.play_local_voice_iv);
		mPlayLocalVoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button starts or stops playback depending on isPlayingVoice.
				if (!isPlayingVoice) 		playLocalMP3(mCurrentVoicePath);
				else 	stopLocalMP3();
			}
		});
		mVoiceVolumeIv = (ImageView) findViewById(R.id.local_voice_volume_iv);
		initMP3Encoder();
		initRecorder();
	}
	private void createVoiceDir(){
		File dir = new File(Constants.SaveAppFilePath);
		if (!dir.exists() && !dir.isDirectory()) {
			Log.i(TAG, "kbg, dir is not exist!");
			dir.mkdir();
		} else Log.i(TAG, "kbg, dir has exist!");
	}
	/**
	 * Shows the full 10 seconds and schedules the first countdown tick one second later.
	 */
	private void startVoiceTime() {
		mLocalVoiceLeftTimeTv.setText("10秒");
		mMyHandler.postDelayed(mPollTask,1000);
	}
	/**
	 * Cancels pending ticks and restores the 10 second budget for the next recording.
	 */
	private void stopVoiceTime() {
		mMyHandler.removeCallbacks(mPollTask);
		mVoiceTime = 10;
	}
	private void updateVoiceTimeDisplay() {
		mLocalVoiceLeftTimeTv.setText(mVoiceTime + "秒");
	}
	/**
	 * Maps the writer thread's level to six icons: below 20 gives level 0, above 160 level 5, and
	 * 72 for example falls between 50 and 100 for level 2. The bounds are exclusive, so exactly
	 * 20, 50, 100, 130 or 160 matches no branch and the previous icon stays.
	 */
	private void updateVolumeDisplay(int signalEMA){
		if(signalEMA<20){
			mVoiceVolumeIv.setImageResource(R.drawable.qiandao_micro_volume_0);
		}else if(signalEMA>20&&signalEMA<50){
			mVoiceVolumeIv.setImageResource(R.drawable.qiandao_micro_volume_1);
		}else if(signalEMA>50&&signalEMA<100){
			mVoiceVolumeIv.setImageResource(R.drawable.qiandao_micro_volume_2);
		}else if(signalEMA>100&&signalEMA<130){
			mVoiceVolumeIv.setImageResource(R.drawable.qiandao_micro_volume_3);
		}else if(signalEMA>130&&signalEMA<160){
			mVoiceVolumeIv.setImageResource(R.drawable.qiandao_micro_volume_4);
		}else if(signalEMA>160){
			mVoiceVolumeIv.setImageResource(R.drawable.qiandao_micro_volume_5);
		}
	}
	/**
	 * A player is created and given the path only when none exists; stopLocalMP3 releases and
	 * clears it, so each play after a stop opens the path passed in. prepare runs synchronously,
	 * the completion listener resets the flag and icon at the end, and exceptions are only
	 * printed.
	 */
	private void playLocalMP3(final String localMP3address){
		isPlayingVoice = true;
		mPlayLocalVoice.setImageResource(R.drawable.qiandao_stop_local_voice);
		if (mMediaPlayer == null)	{
			mMediaPlayer = new MediaPlayer();
			try {
				mMediaPlayer.setDataSource(localMP3address);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				stopLocalMP3();
			}
		});
		try {
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * With no player it only resets the flag and the play icon.
	 */
	private void stopLocalMP3(){
		isPlayingVoice = false;
		mPlayLocalVoice.setImageResource(R.drawable.qiandao_play_local_voice);
		if (mMediaPlayer != null)	{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	/**
	 * mIsRecording is set before the writer thread starts so its loop runs, and startRecording
	 * comes before the first read; the raw file name is taken from the current time to the second.
	 */
	private void startRecorder() {
		startVoiceTime();
		mIsRecording = true;
		mRecorder.startRecording();
		mRawFile = getFile("raw");
		startBufferedWrite(mRawFile);
	}
	/**
	 * Runs only while the raw file exists, and every path through the body deletes it, so a second
	 * call after the countdown already stopped recording returns at once. The length shown is 10
	 * minus the seconds left, e.g. 7 left gives 3.
	 */
	private void stopRecorder() {
		if(mRawFile.exists()){
			flag=1;
			mLocalVoiceTimeTv.setText("录制时长： " + (10 - mVoiceTime) + "'");
			stopVoiceTime();
			// Clearing the flag ends the writer loop. The raw file is encoded once the writer
			// thread has flushed and closed it.
			mIsRecording = false;
			mRecorder.stop();
			try {
				mWriteThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mEncodedFile = getFile("mp3");
			int result = mMp3Encoder.encodeFile(mRawFile.getAbsolutePath(), mEncodedFile.getAbsolutePath());
			if(result==0){//转压成功，保存到本地设置视图
				// length()/1024 is integer division, so anything under 2048 bytes is too short;
				// 1500 bytes gives 1 and both files are deleted before the early return.
				if(mEncodedFile.length()/ 1024 < 2){//判断是否小于2kb
					if(mEncodedFile.isFile()&& mEncodedFile.exists()){mEncodedFile.delete();}
					if(mRawFile.isFile()&& mRawFile.exists()){mRawFile.delete();}
					Toast.makeText(this, "录音太短啦", 0).show();
					return;
				}else{	//设置视图
					// A kept clip becomes the playback path, and the confirm dialog replaces the
					// mic button until the user confirms or cancels.
					mCurrentVoicePath = mEncodedFile.getAbsolutePath();
					mConfirmVoiceDialogRl.setVisibility(View.VISIBLE);
					mQianDaoVoiceIv.setVisibility(View.GONE);
				}
			}
			if(mRawFile.isFile()&& mRawFile.exists()){mRawFile.delete();}
		}
	}
	/**
	 * Created once per activity with the same channel and rate constants as the recorder;
	 * onDestroy destroys it.
	 */
	private void initMP3Encoder() {
		mMp3Encoder = new MP3Encoder();
		mMp3Encoder.initEncoder(NUM_CHANNELS, SAMPLE_RATE, BITRATE, MODE, QUALITY);
	}
	/**
	 * The sample buffer length equals getMinBufferSize, so each read asks for up to that many
	 * 16-bit samples; the recorder takes mono 16-bit PCM from the microphone at SAMPLE_RATE,
	 * matching the encoder.
	 */
	private void initRecorder() {
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mBuffer = new short[bufferSize];
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}
	private void startBufferedWrite(final File file) {
		// Each pass reads a block, writes every sample through DataOutputStream, which writes
		// shorts high byte first, and sends one volume level to mMyHandler.
		mWriteThread = new Thread(new Runnable() {
			@Override
			public void run() {
				DataOutputStream output = null;
				try {
					output = new DataOutputStream(new BufferedOutputStream(	new FileOutputStream(file)));
					// Runs on its own thread until stopRecorder or onDestroy clears mIsRecording.
					// Each pass reads up to mBuffer.length samples.
					while (mIsRecording) {	// 没有停止录制，继续录制
						int readSize = mRecorder.read(mBuffer, 0, mBuffer.length);
						int v = 0; 
						for (int i = 0; i < readSize; i++) {
						     v += mBuffer[i] * mBuffer[i];
						     output.writeShort(mBuffer[i]);
						 }
						// Level is the mean of squared samples divided by 10000, then halved by
						// the shift; 100 samples of 1200 give a mean of 1,440,000, then 144, then
						// 72.
						int volume = Math.abs((int) ((float) v / readSize ) / 10000)>>1;
						Log.d(TAG, "kbg, volume:" + volume);
						Message msg = new Message();
						msg.what = update_volume_img;
						msg.obj = volume;
						mMyHandler.sendMessage(msg);
					}
				} catch (IOException e) {
					showWriteError(e);
				} finally {
					// The stream is flushed and closed in finally even after a write error, so the
					// raw file is complete once stopRecorder's join returns.
					if (output != null) {
						try {
							output.flush();
						} catch (IOException e) {
							showWriteError(e);
						} finally {
							try {
								output.close();
							} catch (IOException e) {
								showWriteError(e);
							}
						}
					}
				}
			}
		});
		mWriteThread.start();
	}
	/** The writer thread has no looper, so its errors are shown from the main thread. */
	private void showWriteError(final IOException e) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(QianDaoTuyaActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Written by the main thread and read by the writer loop, hence volatile so the loop sees the
	 * stop.
	 */
	private volatile boolean mIsRecording;
	/**
	 * Joined in stopRecorder so encoding waits until the raw file has been closed.
	 */
	private Thread mWriteThread;
	/**
	 * Builds userId_m_yyMMddHHmmss plus the suffix inside the app folder; the raw and MP3 names
	 * are generated at different moments, so their seconds can differ.
	 */
	private File getFile(final String suffix) {
		Time time = new Time();
		time.setToNow();
		return new File(Constants.SaveAppFilePath, getFileName() + "." + suffix);
	}
	private String getFileName() {
		Date dtNow = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
		String strFilewName = String.format("%s_%s_%s", SharedPrefer.getUserId(), "m", format.format(dtNow));
		Log.i(TAG, "kbg, filename:" + strFilewName);
		return strFilewName;	
	}
	// 语音播报
	private void initTts() {
		// Configures a cloud synthesizer with a fixed voice name, speed, pitch and volume of 50
		// and the given stream type; the init listener only logs its result code.
		mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
		mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		mTts.setParameter(SpeechConstant.VOICE_NAME, "vinn");
		mTts.setParameter(SpeechConstant.SPEED, "50");
		mTts.setParameter(SpeechConstant.PITCH, "50");
		mTts.setParameter(SpeechConstant.VOLUME, "50");
		mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
	}
	/**
	 * Guides speak through this, and stopTTS silences it when a guide is dismissed or the mic is
	 * pressed.
	 */
	private void playStringByTTS(final String txt) {
		Log.e(TAG, "kbg, playStringByTTS, txt:" + txt);
		mTts.startSpeaking(txt, mTtsListener);
	}
	private void stopTTS() {
		Log.e(TAG, "kbg, stopTTS");
		mTts.stopSpeaking();
	}
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "InitListener init() code = " + code);
		}
	};
	/**
	 * Every callback is empty, so speech progress, completion and errors are ignored.
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}
		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}
		@Override
		public void onSpeakPaused() {
		}
		@Override
		public void onSpeakResumed() {
		}
		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,	String info) {
		}
		@Override
		public void onCompleted(SpeechError error) {
		}
		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}
	};
	
	/** 画笔形状列表适配器 */
	private class TuyaBrushAdapter extends BaseAdapter {
		/**
		 * Rows come from the list given to setSource, which must be set before the grid asks for
		 * getCount. Descriptions are indexed by position into mBrushDescriptionResources, so that
		 * array must be at least as long as the brush list; both hold four entries. The selected
		 * row gets the green background and the others blue.
		 */
		private List<TuyaOptionEntity> mSrc;
		
		public TuyaBrushAdapter() {
		}
		
		public void setSource(List<TuyaOptionEntity> src) {
			mSrc = src;
		}

		@Override
		public int getCount() {
			return mSrc.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.tuya_option_brush_item, null);
			ImageView tuyaOptionItemIv = (ImageView) retval.findViewById(R.id.tuya_option_item_iv);
			tuyaOptionItemIv.setImageResource(mSrc.get(position).picResource);
			ImageView tuyaBrushOptionBgIv = (ImageView) retval.findViewById(R.id.tuya_option_item_bg_iv);
			if (mSrc.get(position).isSelected)	tuyaBrushOptionBgIv.setBackgroundResource(R.drawable.tuya_option_item_green_bg);
			else	tuyaBrushOptionBgIv.setBackgroundResource(R.drawable.tuya_option_item_blue_bg);
			TextView tuyaBrushDescriptionTv = (TextView) retval.findViewById(R.id.tuya_option_item_tv);
			tuyaBrushDescriptionTv.setText(mBrushDescriptionResources[position]);
			return retval;
		}
	}
	
	/** 画笔颜色列表适配器 */
	private class TuyaBrushColorAdapter extends BaseAdapter {
		/**
		 * Swatches are decoded through readBitMap at half size on every getView call, with green
		 * marking the selected colour.
		 */
		private List<TuyaOptionEntity> mSrc;
		
		public TuyaBrushColorAdapter() {
		}
		
		public void setSource(List<TuyaOptionEntity> src) {
			mSrc = src;
		}

		@Override
		public int getCount() {
			return mSrc.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.tuya_option_item, null);
			ImageView tuyaOptionItemIv = (ImageView) retval.findViewById(R.id.tuya_option_item_iv);
			tuyaOptionItemIv.setImageBitmap(readBitMap(QianDaoTuyaActivity.this, mSrc.get(position).picResource));
			if (mSrc.get(position).isSelected)	tuyaOptionItemIv.setBackgroundResource(R.drawable.tuya_option_item_green_bg);
			else	tuyaOptionItemIv.setBackgroundResource(R.drawable.tuya_option_item_blue_bg);
			return retval;
		}
	}
	
	/** 贴图列表适配器 */
	private class TuyaDrawPicAdapter extends BaseAdapter {
		/**
		 * Shows whichever category currently fills mDrawPicOptionEntitys; that list is refilled in
		 * place, so notifyDataSetChanged is enough after a category switch.
		 */
		private List<TuyaOptionEntity> mSrc;
		
		public TuyaDrawPicAdapter() {
		}
		
		public void setSource(List<TuyaOptionEntity> src) {
			mSrc = src;
		}

		@Override
		public int getCount() {
			return mSrc.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.tuya_option_item, null);
			ImageView tuyaOptionItemIv = (ImageView) retval.findViewById(R.id.tuya_option_item_iv);
			tuyaOptionItemIv.setImageBitmap(readBitMap(QianDaoTuyaActivity.this, mSrc.get(position).picResource));
			if (mSrc.get(position).isSelected)	tuyaOptionItemIv.setBackgroundResource(R.drawable.tuya_option_item_green_bg);
			else	tuyaOptionItemIv.setBackgroundResource(R.drawable.tuya_option_item_blue_bg);
			return retval;
		}
	}
	
	/** 选项实体 */
	private class TuyaOptionEntity {
		/**
		 * color is read only for colour rows and width only for brush rows, while every adapter
		 * reads picResource; picId holds the row index within its table.
		 */
		public int color;
		public boolean isSelected;
		public int picId;
		public int picResource;
		public int width;
	}
}
