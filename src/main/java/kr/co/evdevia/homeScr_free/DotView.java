package kr.co.evdevia.homeScr_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Main dot display view.
 * Draws item bitmaps onto a copy of the screen bitmap.
 */

public class DotView extends View{
	private Context mContext;
	/**
	 * canvas
	 */
	private Canvas can;
	/**
	 * render for canvas
	 */
	private Paint paint;
	/**
	 * save screen bitmap
	 */
	private Bitmap srcimg;
	/**
	 * Before initBitmap runs, both bitmaps reference the constructor's screen and can is null.
	 * updateView and rotateBitmap therefore need initBitmap or captureScreen first.
	 */
	private Bitmap originatedBitmap;
	
	private int startPointX, startPointY;
	private static final int MINIMUM_POINT_DISTANCE = 5;
	private static final int FIX_SIZE = 20;
	private int maxX, maxY, minX, minY;
	
	public DotView( Context context, Bitmap screen){
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		mContext = context;
		startPointX = 0;
		startPointY = 0;
		srcimg = screen;
		originatedBitmap = screen;
	}

	
	@Override
	protected void onDraw(Canvas canvas){
		canvas.drawBitmap( srcimg, startPointX, startPointY, paint);
	}

	/**
	 * draw Item to canvas
	 * 
	 * @param x
	 * @param y
	 * @param mBitmap
	 */
	public void updateView( int x, int y, Bitmap mBitmap){
		if( SharedInstanceManager.onGalleryShown)
		{
			// Gallery mode subtracts the start point to turn view coordinates into bitmap
			// coordinates, and centres the item on the touch. With x 100, startPointX 20 and width
			// 40, the item is drawn at 60 and the view is invalidated from 80 to 120.
			can.drawBitmap( mBitmap, x - startPointX - mBitmap.getWidth()/2, y - startPointY - mBitmap.getHeight()/2, paint);
			invalidate(startPointX + (x - startPointX - mBitmap.getWidth()/2),startPointY + (y - startPointY - mBitmap.getHeight()/2),
				startPointX + (x - startPointX + mBitmap.getWidth()/2), startPointY + (y - startPointY + mBitmap.getHeight()/2));

		}else{
			// Here touch coordinates are used as bitmap coordinates directly, but the invalidated
			// area is still shifted by the start point.
			can.drawBitmap( mBitmap, x - mBitmap.getWidth()/2, y - mBitmap.getHeight()/2, paint);
			invalidate(startPointX + (x - mBitmap.getWidth()/2),startPointY + (y - mBitmap.getHeight()/2),
					startPointX + (mBitmap.getWidth()/2 + x), startPointY + (mBitmap.getHeight()/2 + y) );
		}
	}
	
	/**
	 * check bitmap rotation
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	public int getDegree(int x1, int y1, int x2, int y2){
		if(SharedInstanceManager.onGalleryShown){
			maxX = Math.max(x1 - startPointX, x2 - startPointX);
			minX = Math.min(x1 - startPointX, x2 - startPointX);
			
			maxY = Math.max(y1 - startPointY, y2 - startPointY);
			minY = Math.min(y1 - startPointY, y2 - startPointY);
		}else{
			maxX = Math.max(x1 , x2);
			minX = Math.min(x1 , x2);
			
			maxY = Math.max(y1 , y2);
			minY = Math.min(y1 , y2);
		}
				
		// This widens a thin box. Each side grows by a quarter of the shortfall below 20. A
		// vertical span of 4 gives temp 16, so each side grows by 4 and the span becomes 12.
		if( maxX - minX > MINIMUM_POINT_DISTANCE && maxY - minY < FIX_SIZE){
			int temp = FIX_SIZE-(maxY-minY);
			maxY += (temp/2/2);
			minY -= (temp/2/2); 
		}
		
		if( maxY - minY > MINIMUM_POINT_DISTANCE && maxX - minX < FIX_SIZE){
			int temp = FIX_SIZE-(maxX-minX);
			maxX += (temp/2/2);
			minX -= (temp/2/2);  
		}
		
		// The angle comes from the raw points, not the offset ones. The min and max fields are
		// kept for the next rotateBitmap call.
		return ImageManager.computeDegree( x1, y1, x2, y2);
	}
	/**
	 * rotate bitmap
	 * 
	 * @param mBitmap
	 * @param degree
	 */
	public void rotateBitmap( Bitmap mBitmap, int degree){
		Matrix matrix = new Matrix();
		// The rotation uses the negated degree.
		matrix.postRotate( 0-degree);
		Bitmap temp = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				  mBitmap.getHeight(), matrix, true);
		// The rotated bitmap is scaled into the box from the last getDegree call, so getDegree
		// must run first.
		can.drawBitmap(temp, null, new Rect(minX, minY, maxX, maxY), paint);
	}
	/**
	 *  draw dot view
	 */
	public void invalidateKnife(){

		invalidate();
	}
	/**
	 * init srcimg(bitmap - screen) and copy bitmap
	 */
	public void initBitmap(){
		srcimg = Bitmap.createBitmap( originatedBitmap);
		// updateView and rotateBitmap draw on srcimg through this canvas.
		can = new Canvas( srcimg);
	}
	/**
	 *  get screen
	 * 
	 * @param Screen
	 */
	public void initBitmap( Bitmap Screen){
		originatedBitmap = Screen;
		srcimg = Screen;
		initBitmap();
	}

	/**
	 * get view of image start pos x 
	 * 
	 * @return startPointX
	 */
	public int getStartX(){
		return startPointX;
	}
	/**
	 * get view of image start pos y 
	 * @return startPointY
	 */
	public int getStartY(){
		return startPointY;
	}
	/**
	 * set view of image start position
	 * @param x
	 * @param y
	 */
	public void setStartPoint(int x, int y){
		startPointX = x;
		startPointY = y;
	}

	/**
	 * capture screen
	 */
	public void captureScreen(){

		// Retries until a non-null bitmap is produced. There is no retry limit.
		do{
		    getRootView().buildDrawingCache();
		   originatedBitmap = Bitmap.createBitmap(getRootView().getDrawingCache());
		   }while(originatedBitmap == null);

		initBitmap();
	}
	/**
	 * draw saved bitmap
	 * @param mBitmap
	 */
	public void drawSavedBitmap(Bitmap mBitmap){		
		// Draws at the origin through a new canvas on srcimg, not through can.
		new Canvas( srcimg).drawBitmap( mBitmap, 0, 0, null);
		invalidate();	
	}
}
