/*
 * Implements a finger-drawing view that layers user strokes, stickers and text over a tiled
 * background image or a solid color. Touch events pass through touch_start, touch_move and
 * touch_up. The first two build a live preview that onDraw paints directly. touch_up commits the
 * item onto the offscreen mBitmap through mCanvas and records replay data for it as a DrawPath in
 * mSavePath. The setters choose the mode in mDrawPicFlag, and sticker and text modes last for one
 * placement before falling back to path mode. undo and clearAllImage rebuild the offscreen layer,
 * and saveImage composites background and layer, scales the result and writes it as a JPEG;
 * setPaint must be called before any touch input or brush setter, because those use mPaint and
 * mTextPaint.
 */
package com.solnorio.tuya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TuyaView extends View {
	private static final String TAG = "TuyaView";
	//每一笔的点的集合
	private List<DrawPath> mSavePath = null;	
	/**
	 * Record for the gesture in progress: created in touch_start, filled in touch_up, then
	 * appended to mSavePath.
	 */
	private DrawPath mDrawPath = null;   //线

	//把每一笔的路径点绘制到canvas上，得到图片
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * Offscreen layer holding every committed item. It starts transparent so the background
	 * painted in onDraw shows through, and eraser strokes clear its pixels back to transparent.
	 */
	private Bitmap  mBitmap;
	private Bitmap  mInitialBitmap; //初始提示图片。
	private Paint   mBitmapPaint;
	private Canvas  mCanvas;  //画布
	private Path    mPath;    //路径，每一笔的点的集合
	/**
	 * Last accepted touch point. In sticker and text modes it is also the center of the preview
	 * and of the placed item.
	 */
	private float   mX, mY;
	
	/**
	 * Guards the one-time creation of mBitmap and mCanvas in onSizeChanged.
	 */
	private Object synObj  = new Object();  //线程同步锁
	private Paint   mPaint = null;  //画笔 ---> 作用：用于定义路径的宽度，颜色等
	
	private TextPaint mTextPaint = null; //画笔--文本
	
	private int             mScreenWidth, mScreenHeight;      
	private Context         mContext = null;
	private Bitmap 			mBgBitmap;   //用户处理过的背景图片。
	
	/**
	 * Cleared by disableFirstPic and set again by undo when at most one item remains.
	 */
	private boolean 		mDrawInitialPic = true;   //是否画初始图片。
	
	private boolean 		mSetBgFromHouse = false;  //是否从屋子创建者设置背景。
	
	/**
	 * Fill color used by onDraw and saveImage whenever mBgBitmap is null.
	 */
	private int     		mRandomColor = Color.WHITE;

	/* 绘图模式 */
	public enum DrawPicFlag {
		Path,             //绘制路径
		TieTuResoureId,   //绘制贴图(使用资源ID)
		TieTuLocalImage, //绘制贴图(使用本地图片)
		FontText,  //绘制文字
	};
	
	/** default is draw path */
	private DrawPicFlag mDrawPicFlag = DrawPicFlag.Path; 

	/**
	 * Kept so undo can decode the committed sticker again from resources.
	 */
	private int    mDrawPicResId = 0; //绘制的图片ID  --- 绘制贴图(使用资源ID)
	/**
	 * Bitmap previewed and stamped in both sticker modes; setDrawPicResId and setDrawPicLocalUri
	 * recycle and replace it.
	 */
	private Bitmap mDrawPicBitmap;
	private Uri    mDrawPicUri;  // 绘制贴图(使用本地图片)

	private String mDrawFontText; //绘制的文字内容
	/**
	 * Layout width in pixels for text items. Preview, commit and undo replay all use it, so the
	 * text wraps the same way each time.
	 */
	private static int TUYA_DRAW_FONT_TEXT_WIDTH = 500;
	
	/** 本地贴图BitMap最大宽度*/
	private int mBitMapMaxWidth = 200; 
	/** 本地贴图BitMap最大高度*/
	private int mBitMapMaxHeight = 200;

	/**
	 * Replay record for one committed item, and drawPicFlag decides which fields matter: path and
	 * paint for strokes, the resource id or local Uri for stickers, and text with textPaint for
	 * text. For stickers and text, drawPicX and drawPicY hold the top-left corner.
	 */
	private class DrawPath {  //路径
		Path path;
		Paint paint;      // 画笔：作用：用于定义路径的宽度，颜色等

		public DrawPicFlag drawPicFlag;
		public float       drawPicX;
		public float       drawPicY;
		public int         drawPicResId;
		public Uri         drawPicLocalUri; //本地图片路径
		public String      drawFontText;  //绘制的文字内容
		public TextPaint   textPaint;  //画笔--文本---作用：用于定义文本的宽度，颜色等等
	}

	public TuyaView(Context c) {
		super(c);
		init(c);
	}

	public TuyaView(Context c, AttributeSet attrs) {
		super(c, attrs);
		init(c);
	}

	public TuyaView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		init(c);
	}

	/**
	 * Every constructor calls this method. mPaint and mTextPaint stay null until setPaint is
	 * called, and the view is switched to a software layer.
	 */
	private void init(Context c) {
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mContext = c;
		mSavePath = new ArrayList<DrawPath>();
		mInitialBitmap = BitmapFactory.decodeResource(mContext.getResources(), 
                R.drawable.tuya_initial_pic);

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Creates the offscreen layer only when none exists or the old one was recycled. Later size
	 * changes keep the old layer and its drawing, while mScreenWidth and mScreenHeight follow the
	 * new size.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		synchronized (synObj) {
			if(null == mBitmap || mBitmap.isRecycled()) {
			    mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			    mCanvas = new Canvas(mBitmap);
			}  //ARGB_8888,字节越大，则图像显示越细腻
		}
		Log.e(TAG, "kbg, w:" + w);
        Log.e(TAG, "kbg, h:" + h);
        
        // Kept separate from the layer size. onDraw tiling, the hint position and saveImage all
        // use these values.
        mScreenWidth = w;
        mScreenHeight = h;
	}

    /**
     * Paints in this order: background tiles or color, the optional hint image, the committed
     * layer, then a live preview of the current gesture while mPath is non-null, which is between
     * touch_start and touch_up.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	if (mBgBitmap == null) {
    		canvas.drawColor(mRandomColor);
    	}else {
    		int bgWidth = mBgBitmap.getWidth();
    	    int bgHeight = mBgBitmap.getHeight();
    	    
    	    // One extra tile per axis covers the remainder. For a 1080-pixel-wide view and a
    	    // 500-pixel tile, 1080/500 + 1 = 3 tiles span 1500 pixels, and the last tile is
    	    // clipped.
    	    int tilesAcross = mScreenWidth/bgWidth + 1;
            int tilesDown = mScreenHeight/bgHeight + 1;
            for (int i=0; i<tilesAcross; ++i) {
            	for (int j=0; j<tilesDown; ++j) {
            		try {
            				canvas.drawBitmap(mBgBitmap, bgWidth*i, bgHeight*j, null);
            		} catch (Exception e) {
            			Log.e(TAG, "kbg, exception ------------------------------");
            		}
            	}
            }
    	}

        if (mDrawInitialPic) {
        	// The hint image's left edge is computed from the view width, and its top edge sits at
        	// half the view height.
        	canvas.drawBitmap(mInitialBitmap, 
        		(mScreenWidth-mScreenWidth*384/720)/2, mScreenHeight/2, null);
        }
        
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        if (mPath != null) {
        	if (mDrawPicFlag == DrawPicFlag.FontText) {
        		// Text is laid out at the fixed width and centered. The canvas is translated so
        		// the layout's center falls on the touch point, then translated back so later
        		// drawing is not shifted.
        		StaticLayout mystaticLayout = new StaticLayout(mDrawFontText,
        				    mTextPaint,TUYA_DRAW_FONT_TEXT_WIDTH, 
        				    Layout.Alignment.ALIGN_CENTER,1.2f,0.0f,false);
        		
        		int drawPicX = (int)(mystaticLayout.getWidth() / 2.0f);
        		int drawPicY = (int)(mystaticLayout.getHeight() / 2.0f);
        		
        		canvas.translate(mX - drawPicX, mY - drawPicY);
        		mystaticLayout.draw(canvas);
        		canvas.translate(-mX + drawPicX, -mY + drawPicY);
        	} else if (mDrawPicFlag != DrawPicFlag.Path) {
        		// Sticker modes preview the bitmap centered on the touch point.
        		int drawPicX = (int)(mDrawPicBitmap.getWidth() / 2.0f);
        		int drawPicY = (int)(mDrawPicBitmap.getHeight() / 2.0f);
        		
        		canvas.drawBitmap(mDrawPicBitmap, mX - drawPicX, mY - drawPicY, null);
        	} else  {
        		canvas.drawPath(mPath, mPaint);
        	}
        }
    }
    
    //记录路径绘制的开始位置    
    private void touch_start(float x, float y) {  
        // Each gesture gets a fresh Path and a DrawPath holding copies of both paints, so later
        // brush color or width changes don't alter what undo replays.
        mPath = new Path();
        mDrawPath = new DrawPath();
        mDrawPath.paint = new Paint(mPaint);
        mDrawPath.textPaint = new TextPaint(mTextPaint);
        mDrawPath.path = mPath;
        
        mPath.moveTo(x, y);  
        mX = x;
        mY = y;
    }
    
    // 根据对应坐标位置的点绘制路径到mPath中
    private void touch_move(float x, float y) {  
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        
        // Moves shorter than TOUCH_TOLERANCE on both axes are dropped without updating mX and mY,
        // so jitter accumulates until one axis reaches 4 pixels. The curve uses the previous point
        // as control and the midpoint as end: going from (100,100) to (110,104) ends it at
        // (105,102).
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
        	mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);  
        	mX = x;
        	mY = y;
        }
    }
    
    private void touch_up() {
        // Finishes the stroke at the last accepted point. In sticker and text modes the path only
        // marks the gesture, and the item is placed at that final point.
        mPath.lineTo(mX, mY);
        if (mDrawPicFlag == DrawPicFlag.TieTuResoureId) {
        	int drawPicX = (int)(mDrawPicBitmap.getWidth() / 2.0f);
    		int drawPicY = (int)(mDrawPicBitmap.getHeight() / 2.0f);
    		
        	// Stamps the sticker centered on the release point and stores its top-left corner,
        	// which undo draws directly. A 200x100 sticker released at (300,400) stores drawPicX
        	// 200 and drawPicY 350.
        	mCanvas.drawBitmap(mDrawPicBitmap, mX - drawPicX, mY - drawPicY, null);
    		
        	mDrawPath.drawPicFlag = DrawPicFlag.TieTuResoureId;
        	mDrawPath.drawPicX = mX - drawPicX;
        	mDrawPath.drawPicY = mY - drawPicY;
        	mDrawPath.drawPicResId = mDrawPicResId;
        	
        	
        } else if (mDrawPicFlag == DrawPicFlag.TieTuLocalImage) {
        	int drawPicX = (int)(mDrawPicBitmap.getWidth() / 2.0f);
    		int drawPicY = (int)(mDrawPicBitmap.getHeight() / 2.0f);
    		
        	mCanvas.drawBitmap(mDrawPicBitmap, mX - drawPicX, mY - drawPicY, null);
        	
        	mDrawPath.drawPicFlag = DrawPicFlag.TieTuLocalImage;
        	mDrawPath.drawPicX = mX - drawPicX;
        	mDrawPath.drawPicY = mY - drawPicY;
        	mDrawPath.drawPicLocalUri = mDrawPicUri;
        	
        	
        } else if (mDrawPicFlag == DrawPicFlag.FontText) {
        	
        	// Uses the same layout parameters as the preview in onDraw, so the committed text
        	// lands where the preview showed it.
        	StaticLayout mystaticLayout = new StaticLayout(
            		mDrawFontText,  mTextPaint,  
            		TUYA_DRAW_FONT_TEXT_WIDTH, Layout.Alignment.ALIGN_CENTER,
            		1.2f,0.0f, false);
        	
        	int drawPicX = (int)(mystaticLayout.getWidth() / 2.0f);
    		int drawPicY = (int)(mystaticLayout.getHeight() / 2.0f);
    		
    		mCanvas.translate(mX - drawPicX, mY - drawPicY);
    		mystaticLayout.draw(mCanvas);
    		mCanvas.translate(-mX + drawPicX, -mY + drawPicY);
    		
        	mDrawPath.drawPicFlag = DrawPicFlag.FontText;
        	mDrawPath.drawPicX = mX - drawPicX;
        	mDrawPath.drawPicY = mY - drawPicY;
        	mDrawPath.drawFontText = mDrawFontText;
        	
        } else {
            // Strokes use mPaint, so after setRubberClear they clear layer pixels instead of
            // painting.
            mCanvas.drawPath(mPath, mPaint);  
            mDrawPath.drawPicFlag = DrawPicFlag.Path;
        }

        mSavePath.add(mDrawPath);
        // Setting mPath to null ends the preview in onDraw.
        mPath = null;
        // Sticker and text modes are one-shot: after one placement the view returns to path
        // drawing and must be re-armed through the setters.
        if (mDrawPicFlag == DrawPicFlag.TieTuResoureId 
        		|| mDrawPicFlag == DrawPicFlag.TieTuLocalImage 
        		|| mDrawPicFlag == DrawPicFlag.FontText) {
        	mDrawPicFlag = DrawPicFlag.Path;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();    //获得触摸点X轴坐标
        float y = event.getY();
        // Only down, move and up are handled, and other actions are consumed without effect.
        // touch_move and touch_up require that an earlier ACTION_DOWN created mPath and mDrawPath.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:  
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:  
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:  
                touch_up();
                invalidate();
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Both paints are held by reference, so setBrushWidth, setBrushColor and setRubberClear change
     * them in place.
     */
    public void setPaint(Paint paint, TextPaint textPaint) {
        mPaint = paint; //画笔 ---> 作用：用于定义路径的宽度，颜色等
        mTextPaint = textPaint; //画笔--文本---用于定义文本的宽度，颜色等等
        postInvalidate();
    }
    
    public void setBrushWidth(int width) {
    	mPaint.setStrokeWidth(width);
    	// Changing the width also cancels a pending sticker or text placement.
    	mDrawPicFlag = DrawPicFlag.Path;
    }
    
    public void setBrushColor(int color) {
    	mPaint.setColor(color);
    	mTextPaint.setColor(color); //设置画笔文字颜色
    }
    
    public void disableFirstPic() {
    	mDrawInitialPic = false;
    	postInvalidate();
    }
    
    /**
     * Drops any background image so onDraw falls back to the color. No redraw is requested here.
     */
    public void setRandomBackgroundByColor(int color) {
    	if(mBgBitmap != null) {
    		mBgBitmap.recycle();
    		mBgBitmap = null;
    	}
    	
    	mRandomColor = color;
    }
    
    public void setBackgroundResId(int resId) {
    	if(mBgBitmap != null) {
    		mBgBitmap.recycle();
    		mBgBitmap = null;
    	}
    	// A resId of 0 leaves no background image, so the fill color shows.
    	if (resId == 0) {
    		invalidate();
    	} else {
    	    mBgBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
    	    mSetBgFromHouse = false;
    	    invalidate();
    	}
    }
    
    /**
     * Stretches the given bitmap to the current view size without keeping its aspect ratio. A
     * 540x960 image on a 1080x1920 view is scaled by 2 on both axes. The method relies on
     * mScreenWidth and mScreenHeight having been set by onSizeChanged.
     */
    public void setTuyaHouse(Bitmap bgBitmap) {
    	if (mBgBitmap != null) {
            mBgBitmap.recycle();
            mBgBitmap = null;
        }
    	float scaleWidth  = (float) mScreenWidth / bgBitmap.getWidth();
        float scaleHeight = (float) mScreenHeight / bgBitmap.getHeight();
        
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        
        // 得到新的图片
        mBgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), 
                	bgBitmap.getHeight(), matrix, true);
		
		if (scaleWidth != 1 && scaleHeight != 1) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
		
		// Marks the background as coming from this call, as reported by isSetBgFromHouse;
		// setBackgroundResId clears the mark.
		mSetBgFromHouse = true;
		invalidate();
    }
    
    public boolean isSetBgFromHouse() {
    	return mSetBgFromHouse;
    }
    
    /**
     * With CLEAR, later strokes remove pixels from the offscreen layer and reveal the background
     * painted beneath it in onDraw. The Xfermode stays on mPaint until something replaces it.
     */
    public void setRubberClear() {
    	mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));  
    	mDrawPicFlag = DrawPicFlag.Path;
    }
    
    /**
     * Cancels only a pending sticker mode and leaves text and path mode as they are.
     */
    private void leaveBitmapMode() {
    	if (mDrawPicFlag == DrawPicFlag.TieTuResoureId || mDrawPicFlag == DrawPicFlag.TieTuLocalImage) {
    		mDrawPicFlag = DrawPicFlag.Path;
    	}
    }
    
    public void setDrawPicResId(int resId) {
    	if(mDrawPicBitmap != null) {
    		mDrawPicBitmap.recycle();
    		mDrawPicBitmap = null;
    	}
    	
    	// A resId of 0 frees the sticker bitmap, and a pending sticker mode falls back to Path mode.
    	if (resId == 0) {
    		leaveBitmapMode();
    		invalidate();
    	} else {
    	    // Arms a one-shot sticker placement for the next gesture.
    	    mDrawPicBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
    	    mDrawPicFlag = DrawPicFlag.TieTuResoureId;
    	    mDrawPicResId = resId;
    	}
    }
    
    /**
     * The new size limits also apply when undo later rebuilds local-image stickers.
     */
    public void setDrawPicLocalUri(Uri uri,int width,int height) {
    	mBitMapMaxWidth = width;
    	mBitMapMaxHeight = height;
    	if(mDrawPicBitmap != null) {    		
    		mDrawPicBitmap.recycle();
    		mDrawPicBitmap = null;
    	}
    	
    	if (uri == null) {
    		leaveBitmapMode();
    		invalidate();
    	} else {
    		Log.e(TAG, "kbg, uri.getPath():" + uri.getPath());
    		try {
        		Bitmap cameraBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
        		 // 计算缩放比例
        		float scaleWidth  = (float) mBitMapMaxWidth  / cameraBitmap.getWidth();
        		float scaleHeight = (float) mBitMapMaxHeight / cameraBitmap.getHeight();
        	    float scale = 1;
        	    if(scaleWidth >= 1 && scaleHeight >= 1)
        	    	scale = 1;
        	    else
        	    	scale =  scaleWidth<scaleHeight? scaleWidth:scaleHeight;
				// 取得想要缩放的matrix参数
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				// 得到新的图片
				Bitmap bitMap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(),
						cameraBitmap.getHeight(), matrix, true);
            	
        		// The circle's diameter is the scaled width, so for that 200x100 result the
        		// sticker becomes a 200x200 bitmap.
        		mDrawPicBitmap = createCircleImage(bitMap,bitMap.getWidth());
        		if(cameraBitmap != null)
        		   cameraBitmap.recycle();
        		if(bitMap != null)
        		   bitMap.recycle();
        	} catch (FileNotFoundException e) {
        		e.printStackTrace();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
    		// A decoding failure leaves mDrawPicBitmap null, since it was recycled above. The mode
    		// then falls back instead of arming a sticker that onDraw and touch_up would use.
    		if (mDrawPicBitmap == null) {
    			leaveBitmapMode();
    			invalidate();
    			return;
    		}
    		Log.e(TAG, "kbg, draw pic getWidth():" + mDrawPicBitmap.getWidth());
            Log.e(TAG, "kbg, draw pic getHeight():" + mDrawPicBitmap.getHeight());
            mDrawPicFlag = DrawPicFlag.TieTuLocalImage;
            mDrawPicUri  = uri;
    	}
    }
    
    /**
     * Draws an anti-aliased disc of diameter min on a new min-by-min bitmap. It then draws the
     * source at the origin with SRC_IN, so only source pixels inside the disc are kept from the
     * image.
     */
    private Bitmap createCircleImage (Bitmap source,int min) {
    	  Paint paint = new Paint();
    	  paint.setAntiAlias(true);
    	  Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
    	  /**
    	   * 产生一个同样大小的画布
    	   */
    	  Canvas canvas = new Canvas(target);
    	  /**
    	   * 首先绘制圆形
    	   */
    	  canvas.drawCircle(min/2, min/2, min/2, paint);
    	  /**
    	   * 使用SRC_IN，只保留圆形区域内的图片
    	   */
    	  paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    	   /**
    	   * 绘制图片
    	   */
    	  canvas.drawBitmap(source, 0, 0, paint);
    	  return target;
    }
    
    /**
     * Arms a one-shot text placement; StaticLayout wraps the string at TUYA_DRAW_FONT_TEXT_WIDTH.
     */
    public void setDrawText(String fontText) {
    	mDrawFontText = fontText;
    	mDrawPicFlag = DrawPicFlag.FontText;
    }
    
    /**
     * Rebuilds the layer instead of erasing the last item. It removes the last record, makes a
     * fresh transparent bitmap of the same size, and replays every remaining record.
     */
    public void undo() {
    	int size = mSavePath.size();
    	Log.e(TAG, "kbg, size:" + size);
    	
    	// With one or zero items left, the hint image is shown again. With zero items nothing else
    	// changes.
    	if (size <= 1) {
    		mDrawInitialPic = true;
    		postInvalidate();
    	}
    	
    	if (size >= 1) {   	
    		mSavePath.remove(size - 1);  // 撤消当前路径
    		if (mBitmap != null) {
    			int width = mBitmap.getWidth();
    			int height = mBitmap.getHeight();
    			
    			
    			//清空画布
    			mBitmap.recycle();
    			mBitmap = null;
    			mBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);    	
    	        mCanvas.setBitmap(mBitmap); 
    	        mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
    		} else {
    			int width = mCanvas.getWidth();
    			int height = mCanvas.getHeight();
    			mBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);    	
    	        mCanvas.setBitmap(mBitmap); 
    		}
    		
    		// Records are replayed oldest first, so later items cover earlier ones as they did
    		// when drawn. Eraser strokes replay with their copied CLEAR paint and erase again.
    		Iterator<DrawPath> iter = mSavePath.iterator();
    		  
    	    while(iter.hasNext())  //绘制撤消后剩下的路径到 mCanvas 上
    	    {
    	    	DrawPath temp = iter.next();
    	    	if (temp.drawPicFlag == DrawPicFlag.TieTuResoureId) {
    	    		Bitmap tmpBitmap = 
    	    		BitmapFactory.decodeResource(mContext.getResources(), temp.drawPicResId);
    	    		mCanvas.drawBitmap(tmpBitmap, temp.drawPicX, temp.drawPicY, null);
    	    		tmpBitmap.recycle();
    	    		tmpBitmap = null;
    	    	} else if (temp.drawPicFlag == DrawPicFlag.TieTuLocalImage) {
    	    		Bitmap tmpBitmap = null;
    	    		try {
    	        		Bitmap cameraBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), temp.drawPicLocalUri);
    	        		tmpBitmap = cameraBitmap;
    	        	} catch (FileNotFoundException e) {
    	        		e.printStackTrace();
    	        	} catch (IOException e) {
    	        		e.printStackTrace();
    	        	}
    	    		
    	    		
    	    		// An image that can no longer be loaded from its Uri is skipped, so the rest
    	    		// of the replay still runs.
    	    		if (tmpBitmap == null) {
    	    			continue;
    	    		}
    	    		/** 计算缩放比例 */
    	    		float scaleWidth  = (float) mBitMapMaxWidth / tmpBitmap.getWidth();
    	    		float scaleHeight = (float) mBitMapMaxHeight / tmpBitmap.getHeight();
    	    		float scale = 1.0f; 
    	    		if(scaleWidth >= 1 && scaleHeight >= 1)
    	    			scale = 1.0f;
    	    		else
    	    			scale = scaleWidth<scaleHeight ? scaleWidth : scaleHeight;
    	    		// 取得想要缩放的matrix参数
    	    		Matrix matrix = new Matrix();
    	    		matrix.postScale(scale, scale);
    	    		// 得到新的图片
    	    		Bitmap bitMap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(),
    	    				tmpBitmap.getHeight(), matrix, true);
    	    		Bitmap circleBitmap = createCircleImage(bitMap, bitMap.getWidth());
    	    		// The scaled bitmap can be the same object as tmpBitmap when no scaling
    	    		// applies, so it is recycled here only when distinct; tmpBitmap is recycled
    	    		// below.
    	    		if (bitMap != tmpBitmap) {
    	    			bitMap.recycle();
    	    		}
    	    		bitMap = circleBitmap;
        	            	
    	    		
    	    		tmpBitmap.recycle();
    	    		tmpBitmap = null;
    	    		
    	    		mCanvas.drawBitmap(bitMap, temp.drawPicX, temp.drawPicY, null);
    	    		
    	    		bitMap.recycle();
    	    		bitMap = null;
    	    	} else if (temp.drawPicFlag == DrawPicFlag.FontText) {
    	    		// Text is replayed with the TextPaint copied in touch_start and drawn at its
    	    		// stored top-left corner.
    	    		StaticLayout mystaticLayout = new StaticLayout(
    	    				temp.drawFontText,  temp.textPaint,  
    	            		TUYA_DRAW_FONT_TEXT_WIDTH, Layout.Alignment.ALIGN_CENTER,
    	            		1.2f,0.0f, false);
    	    		mCanvas.translate(temp.drawPicX, temp.drawPicY);
    	    		mystaticLayout.draw(mCanvas);
    	    		mCanvas.translate(-temp.drawPicX, -temp.drawPicY);
    	    	} else {
    	            // Plain strokes replay with their own copied paint.
    	            mCanvas.drawPath(temp.path, temp.paint);
    	    	}
    	    }
    	    
    	    postInvalidate();
        }
    }
    
    /**
     * Replaces the layer with a fresh transparent bitmap of the same size and forgets every
     * record, so undo has nothing left to replay. The hint flag is not restored here.
     */
    public void clearAllImage() {
    	//清空画布
    	if (mBitmap != null) {
    		int width = mBitmap.getWidth();
    		int height = mBitmap.getHeight();
    		mBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);    	
            mCanvas.setBitmap(mBitmap); 
            mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
    	} else {
    		int width = mCanvas.getWidth();
			int height = mCanvas.getHeight();
			mBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);    	
	        mCanvas.setBitmap(mBitmap); 
    	}
    	
    	mSavePath.clear();
    	postInvalidate();
    }
    
    /**
     * Number of committed items, which is also how many undo steps remain.
     */
    public int getSaveDrawSizes() {
    	return mSavePath == null ? 0 : mSavePath.size();
    }
    
    /**
     * 获取保存文件路径
     */
    private String getFilePath() {
    	// The name joins a seconds-resolution timestamp, the user id and a four-digit random
    	// number with underscores, adds .jpg, and is appended to Constants.SaveAppFilePath.
    	Date dtNow = new Date (System.currentTimeMillis());
    	SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
    	
    	String strFilePath = Constants.SaveAppFilePath + 
    			String.format("%s_%s_%s", format.format(dtNow),
    					SharedPrefer.getUserId(),GetRandom())+".jpg";
    	
    	return strFilePath;
    }
    
    
    /**
     * Math.random()*10000 truncates to 0..9999. Draws below 1000 are retried, so the result is
     * always four digits, 1000..9999.
     */
    private int GetRandom() {
    	int intRandom = (int) (Math.random()*10000);
    	while(intRandom < 1000)
    		intRandom = (int) (Math.random()*10000);
    	return intRandom;
    }
    
    /**
     * Returns null only when there is no layer. Otherwise it writes a JPEG and returns the File
     * even if writing threw, since the exception is only printed.
     */
    public File saveImage() {
    	if(mBitmap == null)
    		return null;
    	
    	// The composite uses the current view size, and the layer is drawn at the origin on top of
    	// the background.
    	Bitmap newBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
    			Bitmap.Config.ARGB_8888);
    	
        Canvas onDrawCanvas = new Canvas(newBitmap);
        
        if (mBgBitmap != null) {
        	int bgWidth = mBgBitmap.getWidth();
      	    int bgHeight = mBgBitmap.getHeight();
      	    
      	    // Same tiling rule as onDraw, so the saved background matches what was shown.
      	    int tilesAcross = mScreenWidth/bgWidth + 1;
            int tilesDown = mScreenHeight/bgHeight + 1;
            
            Log.e(TAG, "kbg, bgWidth:" 
            + bgWidth + ", bgHeight:" 
            + bgHeight + ", tilesAcross:" + tilesAcross + ", tilesDown:" + tilesDown);
            
            for (int i=0; i<tilesAcross; ++i) {
            	for (int j=0; j<tilesDown; ++j) {
            		onDrawCanvas.drawBitmap(mBgBitmap, bgWidth*i, bgHeight*j, null);
                }
            }
        } else {
        	onDrawCanvas.drawColor(mRandomColor);
        }

        //将涂鸦的layer绘制到新图上
        onDrawCanvas.drawBitmap(mBitmap, 0, 0, null);
        onDrawCanvas.save(Canvas.ALL_SAVE_FLAG);
        onDrawCanvas.restore();       
        int width = newBitmap.getWidth();  
        int height = newBitmap.getHeight(); 
        // Width is fixed at 650, and height keeps the aspect ratio by integer division. A
        // 1080x1920 composite becomes 650x1155, because 1920*650/1080 = 1155.5 is truncated.
        int newWidth = 650;
        int newHeight = height*newWidth/width;
        // 计算缩放比例  
        float scaleWidth  = ((float) newWidth) / width;  
        float scaleHeight = ((float) newHeight) / height; 
        // 取得想要缩放的matrix参数  
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth, scaleHeight);  
        // 得到新的图片   
        Bitmap scaleBitmap = Bitmap.createBitmap(newBitmap, 0, 0,width, height, matrix, true);  
        // The full-size composite is recycled once the scaled copy exists.
        newBitmap.recycle();
        newBitmap = null;
        
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        Log.e(TAG, "kbg, path:" + path);

        String imagePath = getFilePath();
        
        Log.e(TAG, "kbg, imagePath:" + imagePath);
        File file = new File(imagePath);

        try {
        	file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG quality 70 drops the alpha channel, so the written file keeps the opaque
                // composite.
                scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        scaleBitmap.recycle();
        scaleBitmap = null;
        return file;
    }
    
    /**
     * Recycles the layer and the background image and drops both references. onSizeChanged creates
     * a new layer on its next call, because it checks for a null or recycled mBitmap.
     */
    public void clearMemory() {
    	if (mBitmap != null) {
    		mBitmap.recycle();
    		mBitmap = null;
		}
    	
    	if (mBgBitmap != null) {
    		mBgBitmap.recycle();
            mBgBitmap = null;
        }
    }
}
