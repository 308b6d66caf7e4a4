/*
 * Hosts the doodle editor: a TuyaView canvas plus a toolbar that opens grids of brush widths,
 * brush colours and sticker categories, and side screens that supply text, a background or a
 * cropped photo. onCreate builds the option lists first, then wires every view and listener, then
 * creates the save folders and loads an optional background from the launching intent. The
 * "newsId" extra picks one of several send flows. A send saves the canvas to mSaveFile, asks the
 * server for an upload token, uploads the file, and then posts the returned key or shares it. The
 * same saved file goes to the draft folder when a network step fails or the user leaves. Most
 * fields are shared by the click handlers, the adapters and the asynchronous callbacks, all of
 * which run on the main thread.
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
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.solnorio.TouTiaoApplication;
import com.solnorio.database.TuyaResendDbController;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solnorio.utils.UmengShare;
import com.solrador.solnorio.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick dispatches every toolbar and header view by
 * id. The option grids use anonymous item-click listeners instead.
 */
public class DrawTuyaActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "DrawTuyaActivity";
	/**
	 * The brush-width grid. It is also the grid whose adapter select_color_tv and select_brush_tv
	 * swap between the colour adapter and the brush adapter.
	 */
	private GridView mBrushHorListview;
	/**
	 * The colour grid. The brush-classify tabs toggle it against the brush-width grid.
	 */
	private GridView mBrushColorHorListview;
	/**
	 * The sticker grid. Its adapter is bound to mDrawPicOptionEntitys, which is refilled whenever
	 * a sticker category is picked.
	 */
	private GridView mDrawPicHorListview;
	private GridView mTieTuClassifyHorListview;
	private GridView mBrushClassifyHorListview;

	/**
	 * Records which toolbar option was pressed last. onClick assigns one value per toolbar button.
	 */
	public enum OptionClassify {
		Brush, BrushColor, Background, TuyaHouse, TieTu
	};

	private OptionClassify mCurrentOption = OptionClassify.Brush;
	private TextView mSelectBrush;
	private TextView mSelectColor;
	private TextView mSelectBg;
	private TextView mSelectTuyaHouse;
	private TextView mSelectTietu;
	private File mSaveFile;

	/**
	 * This Handler is created with the activity on the main thread, so its messages run there.
	 * What 0 does is jump the sticker grid back to its first item after a category switch. What 1
	 * opens the text-input screen with the last text settings.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// This message is posted from the category click instead of scrolling directly, so the
			// jump happens after the adapter's data-change notification has been queued.
			case 0:
				mDrawPicHorListview.setSelection(0);
				break;

			case 1:
				Intent intent = new Intent();
				intent.setClass(DrawTuyaActivity.this,
						TuyaInputTextActivity.class);

				intent.putExtra("inputText", mInputFontText);
				intent.putExtra("inputFontType", mInputFontType);
				intent.putExtra("inputFontSize", mInputFontSize);

				DrawTuyaActivity.this.startActivityForResult(intent,
						FLAG_TUYA_INPUT_TEXT);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Index of the sticker category last picked, from 0 to 7, matching the order of mTieTuObject.
	 */
	private int mTieTuClassifyPosition = 0;

	/**
	 * Each list below holds one TuyaOptionEntity per resource entry and is filled once in
	 * initOptionResources. Adapters keep references to these lists, not copies, so changes to a
	 * list show up after notifyDataSetChanged.
	 */
	private List<TuyaOptionEntity> mBrushOptionEntitys = new ArrayList<TuyaOptionEntity>();
	private List<TuyaOptionEntity> mBrushColorsEntitys = new ArrayList<TuyaOptionEntity>();
	private List<TuyaOptionEntity> mBackgroundOptionEntitys = new ArrayList<TuyaOptionEntity>();
	/**
	 * The working list behind the sticker grid. It is cleared and refilled with the entity objects
	 * of the chosen category. Because those objects are shared by reference, selection flags set
	 * here persist in the category list when the user switches away and back.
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

	/**
	 * Holds the custom dialog of the "-2" send flow, so its inner click listeners can dismiss it.
	 */
	private AlertDialog alertDialog = null;

	/**
	 * Each row holds an icon resource and a stroke width in pixels. Row 0, width 8, is the
	 * starting brush that initTuyaView puts on mPaint. TuyaBrushAdapter reads
	 * mBrushDescriptionResources by the same position, so both arrays must keep the same length,
	 * four here.
	 */
	private static int[][] mBrushResources = {
			{ R.drawable.tuya_brush_1, 8 }, // small
			{ R.drawable.tuya_brush_2, 24 }, // middle
			{ R.drawable.tuya_brush_3, 40 }, // big
			{ R.drawable.tuya_brush_4, 60 } // super
	};

	private static String[] mBrushDescriptionResources = { "1号笔", "2号笔",
			"3号笔", "4号笔" };

	/**
	 * Labels of the two tabs above the brush grid. Position 0 shows the width grid and position 1
	 * the colour grid, as handled in the tab click listener.
	 */
	private static String[] mBrushClassifyObject = { "选笔形", "选颜色" };
	/**
	 * A tab label plus its selected flag. It serves both the sticker category tabs and the brush
	 * tabs.
	 */
	private class TieTuClassifyEntity {
		public String content;
		public boolean isSelected;
	}

	/**
	 * Icons for the background options. They are turned into entities in mBackgroundOptionEntitys,
	 * but no grid in this activity is bound to that list.
	 */
	private static int[] mBackgroundResources = { R.drawable.tuya_draw_pic_local,
			R.drawable.tuya_draw_input_text };

	/**
	 * Fifty rows, each an icon resource and the ARGB colour int that the brush receives when that
	 * swatch is tapped. Row 0 sets the initial colour of both mPaint and mTextPaint, so reordering
	 * the rows changes the default ink.
	 */
	private static int[][] mBrushColorResources = { 
			{ R.drawable.tuya_brush_color_50, -16777216 },
			{ R.drawable.tuya_brush_color_2, -262286 },
			{ R.drawable.tuya_brush_color_3, -1023488 },
			{ R.drawable.tuya_brush_color_4, -68350 },
			{ R.drawable.tuya_brush_color_5, -6490 },
			{ R.drawable.tuya_brush_color_6, -20122 },
			{ R.drawable.tuya_brush_color_7, -23808 },
			{ R.drawable.tuya_brush_color_8, -4266381 },
			{ R.drawable.tuya_brush_color_9, -5251806 },

			{ R.drawable.tuya_brush_color_10, -4784634 },
			{ R.drawable.tuya_brush_color_11, -12518081 },
			{ R.drawable.tuya_brush_color_12, -16599962 },
			{ R.drawable.tuya_brush_color_13, -16738239 },
			{ R.drawable.tuya_brush_color_14, -16744307 },
			{ R.drawable.tuya_brush_color_15, -39477 },
			{ R.drawable.tuya_brush_color_16, -65385 },
			{ R.drawable.tuya_brush_color_17, -19546 },
			{ R.drawable.tuya_brush_color_18, -820605 },

			{ R.drawable.tuya_brush_color_19, -1026476 },
			{ R.drawable.tuya_brush_color_20, -75547 },
			{ R.drawable.tuya_brush_color_21, -1769381 },
			{ R.drawable.tuya_brush_color_22, -131072 },
			{ R.drawable.tuya_brush_color_23, -914432 },
			{ R.drawable.tuya_brush_color_24, -3459241 },
			{ R.drawable.tuya_brush_color_25, -3923658 },
			{ R.drawable.tuya_brush_color_26, -6684618 },
			{ R.drawable.tuya_brush_color_27, -12320416 },

			{ R.drawable.tuya_brush_color_28, -11606785 },
			{ R.drawable.tuya_brush_color_29, -16539421 },
			{ R.drawable.tuya_brush_color_30, -16764673 },
			{ R.drawable.tuya_brush_color_31, -11838268 },
			{ R.drawable.tuya_brush_color_32, -10141441 },
			{ R.drawable.tuya_brush_color_33, -14934136 },
			{ R.drawable.tuya_brush_color_34, -8163071 },
			{ R.drawable.tuya_brush_color_35, -11781888 },
			{ R.drawable.tuya_brush_color_36, -12169984 },
			
			{ R.drawable.tuya_brush_color_37, -9008744 },
			{ R.drawable.tuya_brush_color_38, -1513489 },
			{ R.drawable.tuya_brush_color_39, -6180918 },
			{ R.drawable.tuya_brush_color_40, -2969218 },
			{ R.drawable.tuya_brush_color_41, -1710645 },
			{ R.drawable.tuya_brush_color_42, -3493749 }, 
			{ R.drawable.tuya_brush_color_43, -12124124 },
			{ R.drawable.tuya_brush_color_44, -6263737 },
			{ R.drawable.tuya_brush_color_45, -6990534 },
			{ R.drawable.tuya_brush_color_46, -3446235 },
			{ R.drawable.tuya_brush_color_47, -10475748 },
			{ R.drawable.tuya_brush_color_48, -11788544 },
			{ R.drawable.tuya_brush_color_49, -1 },
			{ R.drawable.tuya_brush_color_1, -53934 }

	};

	/**
	 * Sticker resources for category 0. This category is also what the sticker grid shows at
	 * start, because initOptionResources seeds mDrawPicOptionEntitys from it.
	 */
	private static int[] mDrawPicEmotionResources = {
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
			};

	private static int[] mDrawPicMiaoYuResources = {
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
			R.drawable.tuya_miaoyu_40
	};

	private static int[] mDrawPicZooResources = {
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
			R.drawable.tuya_dongwu_37,
			R.drawable.tuya_dongwu_38,
			R.drawable.tuya_dongwu_39,
			R.drawable.tuya_dongwu_40

	};

	
	private static int[] mDrawPicZhiWuResources = {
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
			R.drawable.tuya_zhiwu_40
	};

	private static int[] mDrawPicZhuangShiResources = {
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
			R.drawable.tuya_zhuangshi_40

	};

	private static int[] mDrawPicYongPinResources = {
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
			R.drawable.tuya_yongpin_40

	};

	private static int[] mDrawPicRenWuResources = {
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
			R.drawable.tuya_renwu_40

	};

	/**
	 * Labels of the eight sticker category tabs. The category click switch maps these positions in
	 * order: 0 emotion, 1 ZhuangShi, 2 the Seal array, 3 MiaoYu, 4 YongPin, 5 RenWu, 6 ZhiWu, 7
	 * Zoo. Reordering labels without the switch makes tabs show the wrong stickers.
	 */
	private static String[] mTieTuObject = { "表情", "装饰", "明星", "妙语", "用品",
			"人物", "植物", "动物" };


	/**
	 * Background colours, one of which is drawn at random for each new canvas. The array has 38
	 * entries, so nextInt yields 0 to 37. Two values appear twice, which makes those colours twice
	 * as likely.
	 */
	private static int[] mRandomColorBg = {
			-6697780,
			-3342388,
			-3355393,
			-154,
			-10053121,
			-6697933,
			-13159,
			-26266,
			-13108,
			-10040167,
			-26164,
			-39322,
			-3355444,
			-10066177,
			-26368,
			-6697729,
			-103,
			-3342592,
			-3608336,
			-36,
			-2328336,
			-2297716,
			-52,
			-1028016,
			-3342337,
			-26215,
			-6697780,
			-10040116,
			-6697933,
			-13382503,
			-10066330,
			-6736999,
			-3355495,
			-6697831,
			-6229856,
			-44976,
			-6240001,
			-4955096

	};
	/**
	 * Makes sure the app folder and the draft folder exist before any save. Both later code paths
	 * build file names by appending to these constants.
	 */
	private void createTuyaDir() {
		// init save pic dir
		File file = new File( Constants.SaveAppFilePath);
		// Creation is attempted only when nothing exists at the path. mkdir creates just the last
		// path component and its boolean result is not checked, so the parent must already exist.
		if (!file.exists() && !file.isDirectory()) {
			Log.i(TAG, "kbg, dir is not exist!");
			file.mkdir();
		} else {
			Log.i(TAG, "kbg, dir has exist!");
		}
		File draftFile = new File( Constants.TuyaDraftPicPath);
		if (!draftFile.exists() && !draftFile.isDirectory()) {
			Log.i(TAG, "kbg, draft dir is not exist!");
			draftFile.mkdir();
		} else {
			Log.i(TAG, "kbg, draft dir has exist!");
		}

	}

	/**
	 * Shared image loader used for remote backgrounds in initHekaBg and for backgrounds returned
	 * by the house screen. It is fetched after initTuyaView and before initHekaBg, which needs it.
	 */
	private ImageLoader mImageLoader;

	/**
	 * Order matters here. Option lists are built before the grids are wired, the canvas view
	 * exists before initHekaBg may write to it, and the folders exist before any save.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_tuya);

		initOptionResources();
		initTuyaView();

		mImageLoader = ImageLoader.getInstance();

		createTuyaDir();

		initHekaBg();
	}


	/**
	 * If the launching intent carries a "backgroundBg" URL, loads it asynchronously. On success
	 * the canvas takes it as its house background. Loading failures are only logged and the random
	 * colour background stays.
	 */
	private void initHekaBg() {
		String drawBackGroundBgUrl = getIntent().getStringExtra("backgroundBg");
		if (drawBackGroundBgUrl != null) {
			Log.i(TAG, "kbg, tuya url:" + drawBackGroundBgUrl);
			mImageLoader.loadImage(drawBackGroundBgUrl,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							Log.e(TAG, "kbg, onLoadingStarted");
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Log.e(TAG, "kbg, onLoadingFailed");

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Log.e(TAG, "kbg, onLoadingComplete");
							// This runs after the image finishes loading, by which time the user
							// may already have drawn. disableFirstPic follows, as in every other
							// path that changes the canvas.
							mTuyaView.setTuyaHouse(loadedImage);
							mTuyaView.disableFirstPic();

						}

					});
		}
	}
	/**
	 * Shared stroke paint passed to TuyaView in initTuyaView. The colour click listener mutates it
	 * directly through setXfermode, so the view and the activity see the same object.
	 */
	private Paint mPaint;
	/**
	 * Text paint handed to TuyaView together with mPaint. onActivityResult changes its typeface
	 * and size when the text screen returns.
	 */
	private TextPaint mTextPaint;

	private TuyaView mTuyaView;

	private TuyaBrushAdapter mTuyaBrushAdapter;
	private TuyaBrushColorAdapter mTuyaBrushColorAdapter;
	private TuyaDrawPicAdapter mTuyaDrawPicAdapter;
	private Typeface mHuaWenXingKaiTF;

	/**
	 * These three hold the values last returned by the text-input screen. They are sent back to
	 * that screen as extras so it reopens with the previous text, font and size. They are null
	 * until the first return.
	 */
	private String mInputFontText;
	private String mInputFontType;
	private String mInputFontSize;

	/**
	 * Wires the header, the edit buttons, the two paints, the canvas and the five grids. The
	 * header text depends on newsId: "-1", "-2" and "-3" change the send label and title, and any
	 * other value keeps the layout's own text. getStringExtra("newsId") is dereferenced directly,
	 * so the extra is expected on every launch.
	 */
	private void initTuyaView() {
		mHuaWenXingKaiTF = Typeface.createFromAsset(getAssets(),
				"fonts/huawenxingkai.TTF");

		ImageView backIv = (ImageView) this.findViewById(R.id.back_iv);
		backIv.setOnClickListener(this);

		TextView sendTuyaIv = (TextView) this.findViewById(R.id.send_tuya_tv);
		sendTuyaIv.setOnClickListener(this);
		
		if(getIntent().getStringExtra("newsId").equals("-1")){
			sendTuyaIv.setText("发送");
			TextView titleIv = (TextView) this.findViewById(R.id.title_iv);
			titleIv.setText("发涂鸦");
		}else if(getIntent().getStringExtra("newsId").equals("-2")){
			sendTuyaIv.setText("发送");
			TextView titleIv = (TextView) this.findViewById(R.id.title_iv);
			titleIv.setText("发贺卡");
		}else if(getIntent().getStringExtra("newsId").equals("-3")){
			sendTuyaIv.setText("发送");
			TextView titleIv = (TextView) this.findViewById(R.id.title_iv);
			titleIv.setText("发贺卡");
		}
	

		ImageView cancelLastIv = (ImageView) this
				.findViewById(R.id.tuya_clear_last_iv);
		cancelLastIv.setOnClickListener(this);

		ImageView rubberIv = (ImageView) this.findViewById(R.id.tuya_rubber_iv);
		rubberIv.setOnClickListener(this);

		ImageView resetIv = (ImageView) this.findViewById(R.id.tuya_reset_iv);
		resetIv.setOnClickListener(this);


		// Stroke paint with round joins and caps. It starts with row 0 of the colour table and row
		// 0 of the width table, which matches the entities that initOptionResources marks
		// selected.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(mBrushColorResources[0][1]);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mBrushResources[0][1]);

		// The fill style makes typed text render solid. 50 is the same size the text screen's
		// small option later restores.
		mTextPaint = new TextPaint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setDither(true);
		mTextPaint.setColor(mBrushColorResources[0][1]);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextSize(50);

		mTuyaView = (TuyaView) findViewById(R.id.drawTuyaView);
		mTuyaView.setPaint(mPaint, mTextPaint);

		// Any touch on the canvas first collapses all option grids and drops the first-picture
		// state. Returning false lets TuyaView still receive and handle the same touch for
		// drawing.
		mTuyaView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mTuyaView.disableFirstPic();
				resetAllView();
				return false;
			}
		});

		// Picks the random background. For example, rnum 3 paints the canvas with
		// mRandomColorBg[3].
		Random r = new Random();
		int rnum = r.nextInt(mRandomColorBg.length);// 0-(length-1)
		Log.e(TAG, "kbg, rnum:" + rnum);

		mTuyaView.setRandomBackgroundByColor(mRandomColorBg[rnum]);

		mSelectBrush = (TextView) this.findViewById(R.id.select_brush_tv);
		mSelectBrush.setOnClickListener(this);

		mSelectColor = (TextView) this.findViewById(R.id.select_color_tv);
		mSelectColor.setOnClickListener(this);

		mSelectBg = (TextView) this.findViewById(R.id.select_bg_tv);
		mSelectBg.setOnClickListener(this);

		mSelectTuyaHouse = (TextView) this
				.findViewById(R.id.select_tuya_house_tv);
		mSelectTuyaHouse.setOnClickListener(this);


		mSelectTietu = (TextView) this.findViewById(R.id.select_tietu_tv);
		mSelectTietu.setOnClickListener(this);

		mTuyaBrushAdapter = new TuyaBrushAdapter();
		mTuyaBrushAdapter.setSource(mBrushOptionEntitys);
		mBrushHorListview = (GridView) this
				.findViewById(R.id.draw_tuya_brush_option_hlv);
		mBrushHorListview.setAdapter(mTuyaBrushAdapter);
		mBrushHorListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i(TAG, "kbg, column, onItemClick, position:"
								+ position + ", id:" + id);
						// Marks only the tapped entity selected so the grid redraws one
						// highlighted item. The width is then read from that same entity. For
						// example, position 2 gives width 40 from mBrushResources[2].
						for (int index = 0; index < mBrushOptionEntitys.size(); ++index) {
							if (index == position) {
								mBrushOptionEntitys.get(index).isSelected = true;
							} else {
								mBrushOptionEntitys.get(index).isSelected = false;
							}
						}

						mTuyaBrushAdapter.notifyDataSetChanged();

						mTuyaView
								.setBrushWidth(mBrushOptionEntitys
										.get(position).width);
						// Choosing an option closes the grids right away, so the next touch on the
						// canvas draws with it.
						mTuyaView.disableFirstPic();
						resetAllView();

					}
				});


		mTuyaBrushColorAdapter = new TuyaBrushColorAdapter();
		mTuyaBrushColorAdapter.setSource(mBrushColorsEntitys);
		mBrushColorHorListview = (GridView) this
				.findViewById(R.id.draw_tuya_brush_color_option_hlv);
		mBrushColorHorListview.setAdapter(mTuyaBrushColorAdapter);
		mBrushColorHorListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i(TAG, "kbg, column, onItemClick, position:"
								+ position + ", id:" + id);
						// Clears any transfer mode left on the shared paint, so strokes after a
						// colour pick paint normally instead of using a previously set blend mode.
						mPaint.setXfermode(null);
						for (int index = 0; index < mBrushColorsEntitys.size(); ++index) {
							if (index == position) {
								mBrushColorsEntitys.get(index).isSelected = true;
							} else {
								mBrushColorsEntitys.get(index).isSelected = false;
							}
						}

						mTuyaBrushColorAdapter.notifyDataSetChanged();

						mTuyaView.setBrushColor(mBrushColorsEntitys.get(
								position).color);

						mTuyaView.disableFirstPic();
						resetAllView();

					}
				});

		// The sticker adapter is bound to the working list itself. The category handler can
		// therefore clear and refill it in place, while replacing the list object would detach the
		// grid.
		mTuyaDrawPicAdapter = new TuyaDrawPicAdapter();
		mTuyaDrawPicAdapter.setSource(mDrawPicOptionEntitys);
		mDrawPicHorListview = (GridView) this
				.findViewById(R.id.draw_tuya_draw_pic_option_hlv);
		mDrawPicHorListview.setAdapter(mTuyaDrawPicAdapter);
		mDrawPicHorListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i(TAG, "kbg, draw pic, onItemClick, position:"
								+ position + ", id:" + id);
						// The click position indexes the working list, which at this moment holds
						// only the current category. The selection flags set here land on that
						// category's shared entity objects.
						for (int index = 0; index < mDrawPicOptionEntitys
								.size(); ++index) {
							if (index == position) {
								mDrawPicOptionEntitys.get(index).isSelected = true;
							} else {
								mDrawPicOptionEntitys.get(index).isSelected = false;
							}
						}

						mTuyaDrawPicAdapter.notifyDataSetChanged();

						mTuyaView
								.setDrawPicResId(mDrawPicOptionEntitys.get(
										position).picResource);

						mTuyaView.disableFirstPic();
						resetAllView();

					}
				});
		// The category tab adapter and its entity list are field initialisers, so they already
		// exist when this runs.
		mTieTuClassifyHorListview = (GridView) this
				.findViewById(R.id.tietu_classify_hlv);
		mTieTuClassifyHorListview.setAdapter(mTieTuClassifyAdapter);
		mTieTuClassifyHorListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i(TAG,
								"kbg, draw pic classify, onItemClick, position:"
										+ position + ", id:" + id);
						// Clears every tab flag, then sets the tapped one, so exactly one category
						// is highlighted.
						for (int index = 0; index < mTieTuClassifyEntitys
								.size(); ++index) {
							mTieTuClassifyEntitys.get(index).isSelected = false;
						}
						mTieTuClassifyEntitys.get(position).isSelected = true;
						mTieTuClassifyAdapter.notifyDataSetChanged();

						// Replaces the sticker grid's contents with the chosen category. A
						// position outside 0 to 7 would leave the grid empty, because the default
						// branch adds nothing.
						mDrawPicOptionEntitys.clear();
						switch (position) {
						case 0:
							mDrawPicOptionEntitys
									.addAll(mDrawPicOptionEmotionEntitys);
							break;

						case 1:
							mDrawPicOptionEntitys.addAll(mDrawPicOptionZhuangShiEntitys);
							break;

						case 2:
							mDrawPicOptionEntitys
									.addAll(mDrawPicOptionSealEntitys);
							break;

						case 3:
							mDrawPicOptionEntitys
									.addAll(mDrawPicOptionMiaoYuEntitys);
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

						mTieTuClassifyPosition = position;

						mTuyaDrawPicAdapter.notifyDataSetChanged();
						// Posts message 0 so the grid scrolls back to the first sticker after the
						// data change.
						mHandler.sendEmptyMessage(0);
					}
				});
		// Two tabs switch between the width grid and the colour grid that share this panel.
		mBrushClassifyHorListview = (GridView) this
				.findViewById(R.id.brush_classify_hlv);
		mBrushClassifyHorListview.setAdapter(mBrushClassifyAdapter);
		mBrushClassifyHorListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i(TAG,
								"kbg, draw pic brush classify, onItemClick, position:"
										+ position + ", id:" + id);
						for (int index = 0; index < mBrushClassifyEntitys
								.size(); ++index) {
							mBrushClassifyEntitys.get(index).isSelected = false;
						}
						mBrushClassifyEntitys.get(position).isSelected = true;
						mBrushClassifyAdapter.notifyDataSetChanged();
						switch (position) {
						case 0:
							mBrushColorHorListview.setVisibility(View.GONE);
							mBrushHorListview.setVisibility(View.VISIBLE);
							break;

						case 1:
							mBrushColorHorListview.setVisibility(View.VISIBLE);
							// The width grid is set INVISIBLE rather than GONE here, so it keeps
							// its layout space while the colour grid shows.
							mBrushHorListview.setVisibility(View.INVISIBLE);
							break;
							
						default:
							break;
						}
					}
				});

	}

	/**
	 * Fills every option list from the static tables and marks the first item of each as selected.
	 * It finally seeds the sticker working list with category 0. It must run before the grids are
	 * first laid out, because the tab adapters count labels but read these entity lists by
	 * position.
	 */
	private void initOptionResources() {

		// One tab entity per label, so mTieTuClassifyEntitys.size() equals mTieTuObject.length,
		// which is what mTieTuClassifyAdapter.getCount returns.
		for (int i = 0; i < mTieTuObject.length; i++) {
			TieTuClassifyEntity column = new TieTuClassifyEntity();
			column.content = mTieTuObject[i];
			if (i == 0) {
				column.isSelected = true;
			} else {
				column.isSelected = false;
			}
			mTieTuClassifyEntitys.add(column);
		}

		for (int i = 0; i < mBrushClassifyObject.length; i++) {
			TieTuClassifyEntity column = new TieTuClassifyEntity();
			column.content = mBrushClassifyObject[i];
			if (i == 0) {
				column.isSelected = true;
			} else {
				column.isSelected = false;
			}
			mBrushClassifyEntitys.add(column);
		}

		// picId is the row index. The width comes from column 1, so entity i carries
		// mBrushResources[i][1].
		for (int i = 0; i < mBrushResources.length; ++i) {

			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mBrushResources[i][0];
			optionEntity.width = mBrushResources[i][1];
			if (i == 0) {
				optionEntity.isSelected = true;
			} else {
				optionEntity.isSelected = false;
			}
			mBrushOptionEntitys.add(optionEntity);
		}

		for (int i = 0; i < mBrushColorResources.length; ++i) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mBrushColorResources[i][0];
			optionEntity.color = mBrushColorResources[i][1];
			if (i == 0) {
				optionEntity.isSelected = true;
			} else {
				optionEntity.isSelected = false;
			}
			mBrushColorsEntitys.add(optionEntity);
		}

		// Background entities get no selected flag, so all of them keep the default false.
		for (int i = 0; i < mBackgroundResources.length; ++i) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mBackgroundResources[i];
			mBackgroundOptionEntitys.add(optionEntity);
		}

		for (int i = 0; i < mDrawPicZooResources.length; ++i) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicZooResources[i];
			if (i == 0) {
				optionEntity.isSelected = true;
			} else {
				optionEntity.isSelected = false;
			}
			mDrawPicOptionZooEntitys.add(optionEntity);
		}

		// Category 2 of the sticker tabs reads from this list, built from the Seal resource array
		// declared at the end of the class.
		for (int i = 0; i < mDrawPicSealResources.length; ++i) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicSealResources[i];
			if (i == 0) {
				optionEntity.isSelected = true;
			} else {
				optionEntity.isSelected = false;
			}
			mDrawPicOptionSealEntitys.add(optionEntity);
		}

		for (int i = 0; i < mDrawPicEmotionResources.length; ++i) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicEmotionResources[i];
			if (i == 0) {
				optionEntity.isSelected = true;
			} else {
				optionEntity.isSelected = false;
			}
			mDrawPicOptionEmotionEntitys.add(optionEntity);
		}

		for (int i = 0; i < mDrawPicMiaoYuResources.length; ++i) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicMiaoYuResources[i];

			if (i == 0) {
				optionEntity.isSelected = true;
			} else {
				optionEntity.isSelected = false;
			}
			mDrawPicOptionMiaoYuEntitys.add(optionEntity);
		}

		for (int i = 0; i < mDrawPicZhiWuResources.length; ++i) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicZhiWuResources[i];

			if (i == 0) {
				optionEntity.isSelected = true;
			} else {
				optionEntity.isSelected = false;
			}
			mDrawPicOptionZhiWuEntitys.add(optionEntity);
		}
		for (int i = 0; i < mDrawPicZhuangShiResources.length; ++i) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicZhuangShiResources[i];

			if (i == 0) {
				optionEntity.isSelected = true;
			} else {
				optionEntity.isSelected = false;
			}
			mDrawPicOptionZhuangShiEntitys.add(optionEntity);
		}
		for (int i = 0; i < mDrawPicYongPinResources.length; ++i) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicYongPinResources[i];

			if (i == 0) {
				optionEntity.isSelected = true;
			} else {
				optionEntity.isSelected = false;
			}
			mDrawPicOptionYongPinEntitys.add(optionEntity);
		}
		for (int i = 0; i < mDrawPicRenWuResources.length; ++i) {
			TuyaOptionEntity optionEntity = new TuyaOptionEntity();
			optionEntity.picId = i;
			optionEntity.picResource = mDrawPicRenWuResources[i];

			if (i == 0) {
				optionEntity.isSelected = true;
			} else {
				optionEntity.isSelected = false;
			}
			mDrawPicOptionRenWuEntitys.add(optionEntity);
		}
		// Entity references are added, not copies, so flags changed through the working list also
		// change mDrawPicOptionEmotionEntitys.
		mDrawPicOptionEntitys.addAll(mDrawPicOptionEmotionEntitys);


	}


	/**
	 * One selectable grid item. picResource is the icon or sticker drawable. width is set only for
	 * brush entities and color only for colour entities, and each stays 0 elsewhere.
	 */
	private class TuyaOptionEntity {
		public int picResource;
		public boolean isSelected;
		public int picId;
		public int width;
		public int color;

	}


	private List<TieTuClassifyEntity> mTieTuClassifyEntitys = new ArrayList<TieTuClassifyEntity>();

	/**
	 * Adapter for the eight sticker category tabs. It counts labels but reads text and selected
	 * state from mTieTuClassifyEntitys, so both must have the same length.
	 */
	private BaseAdapter mTieTuClassifyAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mTieTuObject.length;
		}


		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0. The click listeners therefore rely on
			// position, and the id they log is always 0.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {


			// Inflates a fresh item view on every call; convertView is not consulted. The two
			// background colour ints distinguish the selected tab from the others.
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.draw_tuya_tietu_classify_item, null);
			TextView title = (TextView) retval
					.findViewById(R.id.column_title_tv);
			title.setText(mTieTuClassifyEntitys.get(position).content);

			if (mTieTuClassifyEntitys.get(position).isSelected) {
				retval.setBackgroundColor(-36723);
			} else {
				retval.setBackgroundColor(-45197);
			}
			return retval;
		}
	};


	/**
	 * Adapter for the colour swatch grid. Its source list must be set through setSource before the
	 * grid asks for a count, or getCount dereferences a null list.
	 */
	private class TuyaBrushColorAdapter extends BaseAdapter {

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


			// Each swatch is decoded through readBitMap at half size. The green background marks
			// the selected swatch and the blue one marks all others.
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tuya_option_item, null);
			ImageView tuyaOptionItemIv = (ImageView) retval
					.findViewById(R.id.tuya_option_item_iv);
			tuyaOptionItemIv.setImageBitmap(readBitMap(DrawTuyaActivity.this,
					mSrc.get(position).picResource));

			if (mSrc.get(position).isSelected) {
				tuyaOptionItemIv
						.setBackgroundResource(R.drawable.tuya_option_item_green_bg);
			} else {
				tuyaOptionItemIv
						.setBackgroundResource(R.drawable.tuya_option_item_blue_bg);
			}
			return retval;
		}

	}

	/**
	 * Adapter for the brush width grid. Unlike the colour and sticker adapters, it sets the icon
	 * by resource id without downsampling and adds a text label from mBrushDescriptionResources at
	 * the same position.
	 */
	private class TuyaBrushAdapter extends BaseAdapter {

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


			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tuya_option_brush_item, null);
			ImageView tuyaOptionItemIv = (ImageView) retval
					.findViewById(R.id.tuya_option_item_iv);
			tuyaOptionItemIv.setImageResource(mSrc.get(position).picResource);

			ImageView tuyaBrushOptionBgIv = (ImageView) retval
					.findViewById(R.id.tuya_option_item_bg_iv);

			if (mSrc.get(position).isSelected) {
				tuyaBrushOptionBgIv
						.setBackgroundResource(R.drawable.tuya_option_item_green_bg);
			} else {
				tuyaBrushOptionBgIv
						.setBackgroundResource(R.drawable.tuya_option_item_blue_bg);
			}
			TextView tuyaBrushDescriptionTv = (TextView) retval
					.findViewById(R.id.tuya_option_item_tv);
			// Indexes the description array by grid position. This only works while mSrc is
			// mBrushOptionEntitys, whose length matches that array.
			tuyaBrushDescriptionTv
					.setText(mBrushDescriptionResources[position]);
			return retval;
		}

	}

	/**
	 * Decodes a drawable resource into a smaller bitmap for grid thumbnails. RGB_565 stores 2
	 * bytes per pixel and drops alpha.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		// A sample size of 2 halves both dimensions. For example, a 200 by 200 resource decodes to
		// 100 by 100, a quarter of the pixels.
		opt.inSampleSize = 2;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		// The finally block closes the stream whether decoding succeeds, returns null or throws. A
		// close failure is only printed.
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hides all five option grids and unhighlights the brush and sticker buttons. It is called
	 * whenever the canvas is touched or an option is picked.
	 */
	private void resetAllView() {

		mSelectBrush.setSelected(false);
		mSelectTietu.setSelected(false);
		mBrushHorListview.setVisibility(View.GONE);
		mBrushColorHorListview.setVisibility(View.GONE);
		mDrawPicHorListview.setVisibility(View.GONE);
		mTieTuClassifyHorListview.setVisibility(View.GONE);
		mBrushClassifyHorListview.setVisibility(View.GONE);

	}

	/**
	 * Returns true when the canvas view exists, holds no saved strokes, and has no background set
	 * from the house screen, that is when the canvas is empty. Send uses it to refuse an empty
	 * doodle, and back uses it to leave without asking.
	 */
	private boolean isHaveDrawTuya() {
		return mTuyaView != null && mTuyaView.getSaveDrawSizes() <= 0
				&& mTuyaView.isSetBgFromHouse() == false;

	}

	/**
	 * Dispatches header and toolbar clicks by view id. Several branches show a one-time guide
	 * overlay first, keyed "1" to "5" in SharedPrefer. Some of them delay their real action until
	 * that overlay is tapped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			returnToLastActivity();
			break;

		case R.id.send_tuya_tv:
			Log.e(TAG, "kbg, send tuya");
			// An empty canvas only gets a toast. Otherwise the flow depends on the newsId extra.
			if (isHaveDrawTuya()) {
				Toast.makeText(DrawTuyaActivity.this, "你还未涂鸦任何心情，涂一涂再发吧", Toast.LENGTH_SHORT)
						.show();
			} else {
				// For "-1": after confirmation, saves the canvas, moves the file into the draft
				// folder, and returns its absolute path to the caller with result code 20. Nothing
				// is uploaded in this flow.
				if(getIntent().getStringExtra("newsId").equals("-1")){
					new AlertDialog.Builder(this)
					.setMessage("你确认要发送该贺卡吗？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

									mSaveFile = mTuyaView.saveImage();
									File draftFile = new File(Constants.TuyaDraftPicPath
											+ mSaveFile.getName());
									// renameTo does not change the File object, so
									// mSaveFile.getName() still returns the draft file's name. Its
									// boolean result is not checked.
									mSaveFile.renameTo(draftFile);

									Intent intent = new Intent();
									intent.putExtra("tuyaPath",
											draftFile.getAbsolutePath());
									setResult(20, intent);

									DrawTuyaActivity.this.finish();


								}
							}).create().show();
					
					
				}else if(getIntent().getStringExtra("newsId").equals("-2")){
					// For "-2": shows a custom two-option dialog. "Send to friends" opens the
					// person picker, whose result returns through FLAG_TUYA_SEND_HEKA. "Share"
					// saves, requests a type 4 token with a null array, and so continues into the
					// social-share branch of uploadFileToQiniu.
					alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.show();
					alertDialog.getWindow().setContentView(R.layout.send_heka_more_view);			
					TextView blackTv = (TextView)alertDialog.getWindow().findViewById(R.id.send_friends_tv);
					View.OnClickListener blackListener = 
							new View.OnClickListener() {									
								@Override											
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(DrawTuyaActivity.this,
											SendTuyaPersonActivity.class);
									DrawTuyaActivity.this.startActivityForResult(intent,
											FLAG_TUYA_SEND_HEKA);												
									alertDialog.dismiss();												
								}										
								};							
					blackTv.setOnClickListener(blackListener);
					
					View folderTv = alertDialog.getWindow().findViewById(R.id.share_heka_tv);
					View.OnClickListener folderListener = 
							new View.OnClickListener() {									
								@Override											
								public void onClick(View v) {	
									
									// mSaveFile must be set before the token request, because
									// uploadFileToQiniu reads it once the token arrives. The
									// progress dialog is assigned right after the request. Its
									// callbacks arrive later on the main thread, so the dialog
									// exists by the time they dismiss it.
									mSaveFile = mTuyaView.saveImage();
									getQiniuTokenFromServer(4, null);
									mProgressDialog = ProgressDialog.show(DrawTuyaActivity.this, null, "正在分享涂鸦图片中...");
									alertDialog.dismiss();												
								}										
								};
								folderTv.setOnClickListener(folderListener);
				}else if(getIntent().getStringExtra("newsId").equals("-3")){
					// For "-3": the card goes to the single user named by the "toUserId" extra. If
					// that extra is missing or empty, confirming does nothing and the dialog just
					// closes.
					new AlertDialog.Builder(this)
					.setMessage("你确认要发送该贺卡吗？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									String toUserId = getIntent().getStringExtra("toUserId");
									if(toUserId == null || toUserId.length() <=0)
										return;
									else{
										mSaveFile = mTuyaView.saveImage();
										JSONArray jsonArray = new JSONArray();
										// Wraps the one recipient in a JSON array so the upload
										// callback takes the direct-send path,
										// sendKeHaDataToServer, instead of sharing.
										jsonArray.put(toUserId);
										getQiniuTokenFromServer(4, jsonArray);
										mProgressDialog = ProgressDialog.show(DrawTuyaActivity.this, null, "正在发布贺卡中...");
									}

								}
							}).create().show();
				}
				
				else {
					// For any other newsId, a user whose stored name equals "星客" is asked for a
					// nickname in the same confirmation dialog. Everyone else gets a plain
					// confirmation. Both paths end in a type 1 upload.
					if (SharedPrefer.getUserName().equals("星客")) {
						LayoutInflater factory = LayoutInflater
								.from(DrawTuyaActivity.this);
						final View inputTextView = factory.inflate(
								R.layout.input_text_dialog, null);
						final EditText name = (EditText) inputTextView
								.findViewById(R.id.input_name_et);
						name.setText(SharedPrefer.getUserName());
						new AlertDialog.Builder(this)
								.setMessage(
										"确认发布涂您的涂鸦吗？\n\n亲，你还没给自己起个响亮的名字呢，有了名儿，泡妞，找帅哥一马平川！")
								.setView(inputTextView)
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {

											}
										})
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												// An empty nickname only shows a toast. The dialog's
												// positive button still closes it, so the user has
												// to press send again.
												if (name.getText().toString()
														.length() <= 0) {
													Toast.makeText(
															DrawTuyaActivity.this,
															"昵称不能为空",
															Toast.LENGTH_SHORT)
															.show();
												} else {

													// The name change is sent only if it differs from
													// "星客". It runs asynchronously alongside the upload,
													// and the local name is updated only when the server
													// answers with result 100.
													if (!name.getText().toString().equals("星客")) {
														modifyUserNameToServer(name.getText()
																.toString());
													}
													mSaveFile = mTuyaView
															.saveImage();
													getQiniuTokenFromServer(1,
															null);
													mProgressDialog = ProgressDialog
															.show(DrawTuyaActivity.this,
																	null,
																	"正在发布涂鸦图片中...");
												}
											}
										}).create().show();
					} else {
						new AlertDialog.Builder(this)
								.setMessage("你确认要发布涂鸦吗？")
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {

											}
										})
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {

												mSaveFile = mTuyaView
														.saveImage();
												getQiniuTokenFromServer(1, null);
												mProgressDialog = ProgressDialog.show(
														DrawTuyaActivity.this,
														null, "正在发布涂鸦图片中...");
											}
										}).create().show();
					}
				}
			}
			break;

		// Undo, rubber and reset act on the canvas directly and do not close the option grids.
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
			// The reset confirmation appears only when the view reports saved strokes. With
			// nothing drawn the tap is ignored.
			if (mTuyaView == null || mTuyaView.getSaveDrawSizes() > 0) {
				new AlertDialog.Builder(this)
						.setMessage("你确认要取消所有涂鸦吗？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {

									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										mTuyaView.clearAllImage();

									}
								}).create().show();
			}
			break;

		// Opens the sticker panel: the category tabs and the sticker grid become visible, and the
		// brush panels are hidden. The guide flag is saved before the overlay shows, so it appears
		// only on the first visit.
		case R.id.select_tietu_tv:

			if (SharedPrefer.getDrawTuyaGuide("1") == 0) {
				SharedPrefer.saveDrawTuyaGuide("1");
				final RelativeLayout guide1Rl = (RelativeLayout) this
						.findViewById(R.id.guide_1_rl);
				guide1Rl.setVisibility(View.VISIBLE);
				guide1Rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						guide1Rl.setVisibility(View.GONE);

					}
				});
			}

			mSelectBrush.setSelected(false);
			mSelectTietu.setSelected(true);
			mBrushHorListview.setVisibility(View.GONE);
			mBrushColorHorListview.setVisibility(View.GONE);
			mDrawPicHorListview.setVisibility(View.VISIBLE);
			mTieTuClassifyHorListview.setVisibility(View.VISIBLE);
			mBrushClassifyHorListview.setVisibility(View.GONE);

			mCurrentOption = OptionClassify.TieTu;


			// Scrolls the sticker grid back to its first item each time the panel opens.
			mDrawPicHorListview.setSelection(0);
			break;

		// Hides all panels and opens the house screen for a background. On the first visit the
		// screen opens only after the guide overlay is tapped. Its result comes back under
		// FLAG_TUYA_HOUSE.
		case R.id.select_tuya_house_tv:

			mSelectBrush.setSelected(false);
			mSelectTietu.setSelected(false);
			mBrushHorListview.setVisibility(View.GONE);
			mBrushColorHorListview.setVisibility(View.GONE);
			mDrawPicHorListview.setVisibility(View.GONE);
			mTieTuClassifyHorListview.setVisibility(View.GONE);
			mBrushClassifyHorListview.setVisibility(View.GONE);

			mCurrentOption = OptionClassify.TuyaHouse;
			if (SharedPrefer.getDrawTuyaGuide("2") == 0) {
				SharedPrefer.saveDrawTuyaGuide("2");
				final RelativeLayout guide2Rl = (RelativeLayout) this
						.findViewById(R.id.guide_2_rl);
				guide2Rl.setVisibility(View.VISIBLE);
				guide2Rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						guide2Rl.setVisibility(View.GONE);
						Intent intent = new Intent();
						intent.setClass(DrawTuyaActivity.this,
								TuyaHouseActivity.class);
						DrawTuyaActivity.this.startActivityForResult(intent,
								FLAG_TUYA_HOUSE);
					}
				});
			} else {
				Intent intent = new Intent();
				intent.setClass(DrawTuyaActivity.this, TuyaHouseActivity.class);
				DrawTuyaActivity.this.startActivityForResult(intent,
						FLAG_TUYA_HOUSE);
			}

			break;

		// Hides all panels and offers album or camera for a photo to paste. On the first visit the
		// choice dialog waits for the guide overlay to be tapped.
		case R.id.select_bg_tv:
			mSelectBrush.setSelected(false);
			mSelectTietu.setSelected(false);
			mBrushHorListview.setVisibility(View.GONE);
			mBrushColorHorListview.setVisibility(View.GONE);
			mDrawPicHorListview.setVisibility(View.GONE);
			mTieTuClassifyHorListview.setVisibility(View.GONE);
			mBrushClassifyHorListview.setVisibility(View.GONE);

			mCurrentOption = OptionClassify.Background;
			if (SharedPrefer.getDrawTuyaGuide("3") == 0) {
				SharedPrefer.saveDrawTuyaGuide("3");
				final RelativeLayout guide3Rl = (RelativeLayout) this
						.findViewById(R.id.guide_3_rl);
				guide3Rl.setVisibility(View.VISIBLE);
				guide3Rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						guide3Rl.setVisibility(View.GONE);
						handleUploadAvatarBtn();
					}
				});
			} else {
				handleUploadAvatarBtn();
			}
			break;

		// This button swaps the colour adapter onto the width grid and hides the panels. It then
		// opens the text-input screen, prefilled with the previous text, font and size, whose
		// result returns under FLAG_TUYA_INPUT_TEXT.
		case R.id.select_color_tv:

			mBrushHorListview.setAdapter(mTuyaBrushColorAdapter);

			mSelectBrush.setSelected(false);
			mSelectTietu.setSelected(false);
			mBrushHorListview.setVisibility(View.GONE);
			mDrawPicHorListview.setVisibility(View.GONE);
			mTieTuClassifyHorListview.setVisibility(View.GONE);
			mBrushClassifyHorListview.setVisibility(View.GONE);

			mCurrentOption = OptionClassify.BrushColor;


			mBrushColorHorListview.setSelection(0);
			if (SharedPrefer.getDrawTuyaGuide("4") == 0) {
				SharedPrefer.saveDrawTuyaGuide("4");
				final RelativeLayout guide4Rl = (RelativeLayout) this
						.findViewById(R.id.guide_4_rl);
				guide4Rl.setVisibility(View.VISIBLE);
				guide4Rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						guide4Rl.setVisibility(View.GONE);
						Intent intent = new Intent();
						intent.setClass(DrawTuyaActivity.this,
								TuyaInputTextActivity.class);

						intent.putExtra("inputText", mInputFontText);
						intent.putExtra("inputFontType", mInputFontType);
						intent.putExtra("inputFontSize", mInputFontSize);

						DrawTuyaActivity.this.startActivityForResult(intent,
								FLAG_TUYA_INPUT_TEXT);
					}
				});
			} else {
				Intent intent = new Intent();
				intent.setClass(DrawTuyaActivity.this,
						TuyaInputTextActivity.class);

				intent.putExtra("inputText", mInputFontText);
				intent.putExtra("inputFontType", mInputFontType);
				intent.putExtra("inputFontSize", mInputFontSize);

				DrawTuyaActivity.this.startActivityForResult(intent,
						FLAG_TUYA_INPUT_TEXT);
			}
			break;

		// Opens the brush panel. Resetting the tabs to position 0 and reattaching
		// mTuyaBrushAdapter undoes the colour adapter that select_color_tv may have placed on the
		// width grid.
		case R.id.select_brush_tv:
			if (SharedPrefer.getDrawTuyaGuide("5") == 0) {
				SharedPrefer.saveDrawTuyaGuide("5");
				final RelativeLayout guide5Rl = (RelativeLayout) this
						.findViewById(R.id.guide_5_rl);
				guide5Rl.setVisibility(View.VISIBLE);
				guide5Rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						guide5Rl.setVisibility(View.GONE);
					}
				});
			}

			// Resets the tab flags so the width tab is highlighted, matching the width grid being
			// the one shown below.
			for (int i = 0; i < mBrushClassifyObject.length; ++i) {
				if (i == 0) {
					mBrushClassifyEntitys.get(i).isSelected = true;
				} else {
					mBrushClassifyEntitys.get(i).isSelected = false;
				}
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


			// Each time the panel opens, the grid starts from the first brush.
			mBrushHorListview.setSelection(0);
			break;

		default:
			break;
		}
	}

	/**
	 * System.gc only requests a collection after the activity is torn down; the runtime decides
	 * whether one happens.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Posts the new nickname with the user id as a JSON string in the "requestData" form field,
	 * with a 10 second timeout. Only a response result of 100 writes the name into SharedPrefer.
	 * Failures are only logged.
	 */
	private void modifyUserNameToServer(final String name) {
		Log.i(TAG, "kbg, sendDataToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("name", name);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/userModify", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (response.optInt("result") == 100) {
								SharedPrefer.saveUserName(name);
							}
						}

					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown when a type 1 token, the upload or a final server post fails. Confirming saves the
	 * canvas again, moves the file into the draft folder, and records newsId and the file name
	 * through TuyaResendDbController so the draft can be resent later. It then finishes the
	 * activity.
	 */
	private void badNet() {
		AlertDialog backAlertDialog = new AlertDialog.Builder(this)
				.setMessage("网络不好，你需要保存涂鸦到草稿箱吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mSaveFile = mTuyaView.saveImage();
						File draftFile = new File(Constants.TuyaDraftPicPath
								+ mSaveFile.getName());
						mSaveFile.renameTo(draftFile);

						// mSaveFile still holds the original name after renameTo, and that name is
						// the draft file's name, so the stored name matches the file in the draft
						// folder.
						TuyaResendDbController.getInstance(TouTiaoApplication.getContext()).insertContent
								(getIntent().getStringExtra("newsId"), mSaveFile.getName());
						
						DrawTuyaActivity.this.finish();
					}
				}).create();
		backAlertDialog.show();
	}

	/**
	 * The system back key takes the same path as the header back button.
	 */
	@Override
	public void onBackPressed() {
		Log.e(TAG, "kbg, onBackPressed");
		returnToLastActivity();
	}

	/**
	 * An empty canvas closes the screen at once. Card flows ("-2" or "-3") ask whether to abandon
	 * and never save a draft. All other flows ask whether to save a draft, and both buttons close
	 * the screen.
	 */
	private void returnToLastActivity() {
		if (isHaveDrawTuya()) {
			finish();
		} else {
			if (getIntent().getStringExtra("newsId").equals("-2") || getIntent().getStringExtra("newsId").equals("-3")){
				AlertDialog backAlertDialog = new AlertDialog.Builder(this)
				.setMessage("你确定放弃发送涂鸦贺卡吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// finish() only schedules the teardown, so clearMemory still runs on a
						// live view right after it.
						DrawTuyaActivity.this.finish();
						mTuyaView.clearMemory();
					}
				}).create();
		backAlertDialog.show();
			}else{
				AlertDialog backAlertDialog = new AlertDialog.Builder(this)
				.setMessage("你需要保存涂鸦到草稿箱吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Here cancel means leave without saving, unlike the card dialog, where
						// cancel keeps the user on the screen.
						DrawTuyaActivity.this.finish();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mSaveFile = mTuyaView.saveImage();
						File draftFile = new File(Constants.TuyaDraftPicPath
								+ mSaveFile.getName());
						mSaveFile.renameTo(draftFile);
						DrawTuyaActivity.this.finish();
					}
				}).create();
		backAlertDialog.show();
			}
		}
	}


	// 获得七牛服务器token
	private String mQiniuToken = "";
	/**
	 * Static, so one authorizer is shared by every instance of this activity. Its token is
	 * replaced on each successful token response, just before the upload that uses it.
	 */
	public static Authorizer mQiniuAuth = new Authorizer();
	/**
	 * Progress dialog opened by each send path after the token request starts. The network
	 * callbacks dismiss it on every success and failure branch.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Asks the server for an upload token of the given type. The shown code uses 1 for a doodle
	 * post and 4 for a greeting card. On a response result of 100 it stores the token and starts
	 * the upload, passing tokenType and the recipient array through. Any other result only
	 * dismisses the progress dialog.
	 */
	private void getQiniuTokenFromServer(final int tokenType,
			final JSONArray array) {
		Log.i(TAG, "kbg, getQiniuTokenFromServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tokenType", tokenType);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/app/uploadToken", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(TAG, "kbg, onFailure");
							mProgressDialog.dismiss();
							// Only type 1 offers the draft dialog on network failure. A failed
							// card flow just closes the progress dialog.
							if (tokenType == 1) {
								badNet();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// The library calls this overload when the error body is not JSON.
							// Forwarding it with a null JSON object sends both kinds of failure
							// through the same handling.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (response.optInt("result") == 100) {
								mQiniuToken = response.optString("uploadToken");
								mQiniuAuth.setUploadToken(mQiniuToken);
								uploadFileToQiniu(tokenType, array);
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
	 * Guards against starting a second upload while one is still running. It is set before the
	 * upload call and cleared in both the success and the failure callback.
	 */
	volatile boolean uploading = false;

	/**
	 * Uploads mSaveFile under its own file name as the key. On success the returned key is routed
	 * by tokenType: type 1 posts the doodle, type 4 with a null array shares the card socially,
	 * and type 4 with an array sends it to those users.
	 */
	private void uploadFileToQiniu(final int tokenType, final JSONArray array) {
		// A repeated call during an upload returns immediately, and its tokenType and array are
		// dropped.
		if (uploading) {
			return;
		}
		uploading = true;
		PutExtra extra = new PutExtra();
		IO.putFile(mQiniuAuth, mSaveFile.getName(), mSaveFile, extra,
				new CallBack() {
					@Override
					public void onProcess(long current, long total) {

					}

					@Override
					public void onSuccess(UploadCallRet ret) {
						uploading = false;
						String key = ret.getKey();
						Log.e(TAG, "kbg, upload key:" + key);

						if (tokenType == 1) {
							sendDataToServer(key);
						} else if (tokenType == 4) {
							// The share path keeps the key in mHekaKey, because the share listener
							// needs it later to record the card. The progress dialog closes before
							// sharing starts, since the share shows its own interface.
							if (array == null) {
								mHekaKey = key;
								UmengShare
										.getInstance()
										.shareHeKa(
												DrawTuyaActivity.this,
												mSaveFile,
												key,
												mShareListener);
								mProgressDialog.dismiss();
							} else {
								sendKeHaDataToServer(key, array);
							}
						}
					}

					@Override
					public void onFailure(CallRet ret) {
						// An upload failure always closes the progress dialog but offers a draft
						// only for type 1, matching the token failure handling.
						uploading = false;
						mProgressDialog.dismiss();
						if (tokenType == 1) {
							badNet();
						}

					}
				});
	}

	/**
	 * Records an uploaded doodle against the "newsId" extra. The type is 1 by default and 2 when
	 * the boolean extra "pk" is true. On result 100 it returns result code 1 with "result" 100 to
	 * the caller and closes. Any other result leaves the user on the screen with the progress
	 * dialog closed.
	 */
	private void sendDataToServer(String uri) {
		Log.i(TAG, "kbg, sendDataToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			if (getIntent().getBooleanExtra("pk", false) == false) {
				jsonObject.put("type", 1);
			} else {
				jsonObject.put("type", 2);
			}
			jsonObject.put("newsId", getIntent().getStringExtra("newsId"));
			jsonObject.put("userId", SharedPrefer.getUserId());
			// uri is the storage key returned by the upload, not a local path.
			jsonObject.put("uri", uri);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/graffiti/add", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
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
							mProgressDialog.dismiss();
							if (response.optInt("result") == 100) {
								Intent intent = new Intent();
								intent.putExtra("result", 100);
								setResult(1, intent);

								DrawTuyaActivity.this.finish();
								mTuyaView.clearMemory();

							}
						}

					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a greeting card with the uploaded key and the recipient id list. When called from the
	 * share listener the array is null, and org.json's put removes the key for a null value, so
	 * the request then carries no "idList" at all.
	 */
	private void sendKeHaDataToServer(String uri, JSONArray array) {
		Log.i(TAG, "kbg, sendKeHaDataToServer");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", 1);
			jsonObject.put("idList", array);
			jsonObject.put("userId", SharedPrefer.getUserId());
			jsonObject.put("uri", uri);

			RequestParams params = new RequestParams();
			params.put("requestData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(Constants.SERVER_NEWSTAR + "/newstar/greeting/send", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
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
							mProgressDialog.dismiss();
							// Success returns result code 1 to the caller, as sendDataToServer
							// does, and also shows a toast before closing.
							if (response.optInt("result") == 100) {
								Intent intent = new Intent();
								intent.putExtra("result", 100);
								setResult(1, intent);

								Toast.makeText(DrawTuyaActivity.this,
										"贺卡已经成功发送给好友", Toast.LENGTH_SHORT)
										.show();

								DrawTuyaActivity.this.finish();
								mTuyaView.clearMemory();

							}
						}

					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the external storage state is MEDIA_MOUNTED. The camera path and its result
	 * handler both check it.
	 */
	private boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	// 从相册选择或拍照，获取要贴到画板上的图片
	private void handleUploadAvatarBtn() {
		// Two choices: index 0 opens the image picker and returns under FLAG_IMAGE_PICK. Index 1
		// opens the camera and returns under FLAG_IMAGE_CAPTURE. Both results go through
		// cropImageUri before anything reaches the canvas.
		final String[] choose = new String[] { "从相册选择", "拍照上传" };
		AlertDialog uploadDialog = new AlertDialog.Builder(this).setItems(
				choose, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_PICK,
									null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, FLAG_IMAGE_PICK);
						} else {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// With storage mounted, the camera is told to write to a fixed temp
							// file. onActivityResult rebuilds the same path, so both places must
							// keep the name identical. Without storage no output is set, and the
							// result handler shows a toast instead.
							if (ExistSDCard()) {
								File tempFile = new File(
										Constants.SaveAppFilePath
												+ "tuya_temp.jpg");
								Uri uri = Uri.fromFile(tempFile);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							}
							startActivityForResult(intent, FLAG_IMAGE_CAPTURE);
						}
					}

				}).setNegativeButton("取消", null).create();
		uploadDialog.show();
	}

	/**
	 * The uncropped source, kept so handleCrop can fall back to it when the crop result carries no
	 * output URI.
	 */
	private Uri mCropUri;

	/**
	 * Starts a square crop of the chosen image into the cache folder. The output name uses a
	 * random digit from 0 to 8, so it is one of nine files and may overwrite an earlier crop.
	 */
	private void cropImageUri(Uri uri) {
		mCropUri = uri;
		int rnum = new Random().nextInt(9);
		Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped" + rnum));
		// Limits the crop to a size scaled from a 720 pixel reference width. For example, a 1080
		// pixel screen gives 1080 * 100 / 720 = 150 pixels per side. Integer division drops any
		// fraction.
		int maxCropSize = SystemUtils.getScreenWidth(this) * 100 / 720;
		new Crop(uri)
				.output(outputUri).asSquare()
				.withMaxSize(maxCropSize, maxCropSize).start(this);
	}

	/**
	 * Request codes for activities started here. They must stay distinct from each other and from
	 * Crop.REQUEST_CROP, because onActivityResult checks each code in its own independent if.
	 */
	private final int FLAG_IMAGE_PICK = 0xAA;
	private final int FLAG_IMAGE_CAPTURE = 0xbb;
	private final int FLAG_TUYA_HOUSE = 0xdd;
	private final int FLAG_TUYA_INPUT_TEXT = 1;
	private final int FLAG_TUYA_SEND_HEKA = 2;

	/**
	 * Routes each returned request by its code. The checks are separate ifs, not an else chain, so
	 * exactly one branch matches only as long as the codes stay distinct.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == FLAG_TUYA_HOUSE) {
			// The house result ignores resultCode and returns only on null data. The chosen URL is
			// then loaded asynchronously and applied like the intent background.
			if (data == null) {
				return;
			}
			String tuyaUrl = data.getStringExtra("tuyaPicUrl");

			Log.i(TAG, "kbg, tuya url:" + tuyaUrl);
			mImageLoader
					.loadImage(tuyaUrl, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							Log.e(TAG, "kbg, onLoadingStarted");
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Log.e(TAG, "kbg, onLoadingFailed");

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Log.e(TAG, "kbg, onLoadingComplete");
							mTuyaView.setTuyaHouse(loadedImage);
							mTuyaView.disableFirstPic();

						}

					});


		}
		// The camera result is accepted only with RESULT_OK. The photo is read back from the fixed
		// temp path, because the capture intent was told to write there.
		if (requestCode == FLAG_IMAGE_CAPTURE && resultCode == RESULT_OK) {
			if (ExistSDCard()) {
				File temp = new File(Constants.SaveAppFilePath
						+ "tuya_temp.jpg");
				cropImageUri(Uri.fromFile(temp));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}
		}
		if (requestCode == FLAG_IMAGE_PICK) {
			Log.e(TAG, "kbg, onActivityResult, from album");
			// A cancelled pick returns null data and is ignored. Otherwise the picked content URI
			// goes straight to the crop.
			if (data != null) {
				cropImageUri(data.getData());
			}

		}

		if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, data);
		}

		// Stores the returned text, font and size, so the next launch of the text screen is
		// prefilled. It sets the typeface and size on the shared text paint, then hands the text
		// to the canvas. The canvas places it on the next touch, as the toast tells the user.
		if (requestCode == FLAG_TUYA_INPUT_TEXT) {
			Log.e(TAG, "kbg, onActivityResult, input text");
			if (data != null && data.getExtras() != null) {
				Log.e(TAG, "kbg, onActivityResult, font:"
						+ data.getStringExtra("font"));
				Log.e(TAG, "kbg, onActivityResult, content:"
						+ data.getStringExtra("content"));

				mInputFontText = data.getStringExtra("content");
				Toast.makeText(DrawTuyaActivity.this, "触摸屏幕，直接将文字贴在画板上",
						Toast.LENGTH_LONG).show();
				mInputFontType = data.getStringExtra("font");

				// Only the exact label "默认字体" selects the system default typeface. Any other font
				// value selects the bundled custom font.
				if (mInputFontType.equals("默认字体")) {
					mTextPaint.setTypeface(Typeface.DEFAULT);
				} else {
					mTextPaint.setTypeface(mHuaWenXingKaiTF);
				}

				mInputFontSize = data.getStringExtra("fontSize");

				// Only "小字体" gives size 50, and any other value gives 70. A null "font" or
				// "fontSize" extra would throw at these equals calls.
				if (mInputFontSize.equals("小字体")) {
					mTextPaint.setTextSize(50);
				} else {
					mTextPaint.setTextSize(70);
				}
				mTuyaView.setDrawText(data.getStringExtra("content"));
			}
		}

		// The person picker's result: its "selectUsers" id list becomes a JSON array. The canvas
		// is saved and a type 4 upload starts, ending in sendKeHaDataToServer with that array.
		if (requestCode == FLAG_TUYA_SEND_HEKA) {
			Log.e(TAG, "kbg, onActivityResult, send he ka");
			if (data != null && data.getExtras() != null) {
				ArrayList<String> userIdList = data
						.getStringArrayListExtra("selectUsers");

				JSONArray jsonArray = new JSONArray();
				for (int index = 0; index < userIdList.size(); ++index) {
					jsonArray.put(userIdList.get(index));
				}
				
				Log.e(TAG,
						"kbg, onActivityResult, json array:"
								+ jsonArray.toString());
				mSaveFile = mTuyaView.saveImage();
				getQiniuTokenFromServer(4, jsonArray);
				mProgressDialog = ProgressDialog.show(DrawTuyaActivity.this,
						null, "正在发布涂鸦图片中...");

			}
		}
	}


	/**
	 * On success the cropped image is handed to the canvas to be placed on the next touch. Its
	 * size is scaled from the 720 pixel reference: a 1080 pixel screen gives 1080 * 200 / 720 =
	 * 300 per side, and a 480 pixel screen gives 96000 / 720 = 133 after truncation.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			Toast.makeText(DrawTuyaActivity.this, "触摸屏幕，直接将选择的图片贴在画板上",
					Toast.LENGTH_LONG).show();
			Uri drawPicUri = Crop.getOutput(result);
			// If the crop library returns no output URI, the uncropped source saved in
			// cropImageUri is used instead.
			if (drawPicUri == null) {
				drawPicUri = mCropUri;
			}
			int width = SystemUtils.getScreenWidth(this) * 200 / 720;
			int heigth = SystemUtils.getScreenWidth(this) * 200 / 720;
			mTuyaView.setDrawPicLocalUri(drawPicUri, width, heigth);
		} else if (resultCode == Crop.RESULT_ERROR) {
			// A crop error shows the library's error message. A plain cancel falls through both
			// branches silently.
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sticker resources for category 2 of mTieTuObject, turned into mDrawPicOptionSealEntitys by
	 * initOptionResources. This array holds 44 entries, against 40 in most other categories.
	 */
	private static int[] mDrawPicSealResources = {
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
			R.drawable.tuya_mingxing_41,
			R.drawable.tuya_mingxing_42,
			R.drawable.tuya_mingxing_43,
			R.drawable.tuya_mingxing_44
	};

	/**
	 * Tab entities for the two brush tabs, built from mBrushClassifyObject. select_brush_tv resets
	 * them so tab 0 is selected.
	 */
	private List<TieTuClassifyEntity> mBrushClassifyEntitys = new ArrayList<TieTuClassifyEntity>();

	/**
	 * Same row layout and colours as the sticker category adapter, but counted from
	 * mBrushClassifyObject and read from mBrushClassifyEntitys.
	 */
	private BaseAdapter mBrushClassifyAdapter = new BaseAdapter() {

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


			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.draw_tuya_tietu_classify_item, null);
			TextView title = (TextView) retval
					.findViewById(R.id.column_title_tv);
			title.setText(mBrushClassifyEntitys.get(position).content);

			if (mBrushClassifyEntitys.get(position).isSelected) {
				retval.setBackgroundColor(-36723);
			} else {
				retval.setBackgroundColor(-45197);
			}
			return retval;
		}
	};

	/**
	 * Adapter for the sticker grid. Its source is the working list mDrawPicOptionEntitys, so
	 * getCount follows whatever category was last loaded into it.
	 */
	private class TuyaDrawPicAdapter extends BaseAdapter {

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


			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tuya_option_item, null);
			ImageView tuyaOptionItemIv = (ImageView) retval
					.findViewById(R.id.tuya_option_item_iv);
			tuyaOptionItemIv.setImageBitmap(readBitMap(DrawTuyaActivity.this,
					mSrc.get(position).picResource));

			if (mSrc.get(position).isSelected) {
				tuyaOptionItemIv
						.setBackgroundResource(R.drawable.tuya_option_item_green_bg);
			} else {
				tuyaOptionItemIv
						.setBackgroundResource(R.drawable.tuya_option_item_blue_bg);
			}
			return retval;
		}

	}

	/**
	 * Upload key of the card being shared. It is set in uploadFileToQiniu just before sharing
	 * starts and read by mShareListener when the share completes.
	 */
	private String mHekaKey;

	/**
	 * Callback for the social share started in uploadFileToQiniu. Only a status code of 200 goes
	 * on to record the card with the server. Any other code is only logged, so the card is
	 * uploaded but not recorded.
	 */
	private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			Log.e("DrawTuyaActivity", "kbg,  onStart, xxxx");
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			Log.e("DrawTuyaActivity", "kbg,  onComplete, xxxx, stCode:"
					+ stCode);
			if (stCode == 200) {
				Log.e("DrawTuyaActivity", "kbg,  onComplete, xxxx, 0");

				// Called with a null array, so the request carries no recipient list.
				sendKeHaDataToServer(mHekaKey, null);
			} else {
				Log.e("DrawTuyaActivity", "kbg,  onComplete, xxxx, 1");
			}
		}
	};

}
