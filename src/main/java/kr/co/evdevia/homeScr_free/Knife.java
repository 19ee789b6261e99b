package kr.co.evdevia.homeScr_free;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

/**
 * Turns a drag into straight cuts. A cut ends wherever the drag direction turns sharply, and a
 * last one ends on release.
 */
class Knife extends Items{
	private static final int DISTANCE_CONDITION = 0;

	/**
	 * 360 marks "no direction yet" between strokes.
	 */
	private static final int INIT_DEGREE = 360;
	private static final int CURVE_DEGREE = 60;
	/**
	 * A turn counts only when the change lies between 60 and 305. Above 305 the angles sit on both
	 * sides of the wrap: 10 then 350 differ by 340, though the real turn is 20.
	 */
	private static final int MAX_DEGREE = 305;
	private static final int ADJUST_DEGREE = 179;//ADD_DEGREE
	private static final int MINIMUM_DISTANCE_START_END = 2;
	private SharedInstanceManager mManager;

	int mPreviousDegree ;
	int startPositionX ;//get X Point for Cutting
	int startPositionY ;//get Y Point for Cutting
	int prevPositionX ;//Previous position for caculate degree
	int prevPositionY ;//Previous position for caculate degree

	/**
	 * Constructor
	 */
	Knife(int _imageResource, SharedInstanceManager manager,
			soundService _soundInterface, DotView _dotView, Handler _handler,
			Context ctx) {
		super(_imageResource, manager, _soundInterface, _dotView, _handler, ctx);
		mManager = manager;
		soundIndex = 13;
		this.startPositionX = 0;
		this.startPositionY = 0;
		mPreviousDegree = 0;
		prevPositionX = 0;
		prevPositionY = 0;
	}
	/**
	 * 마우스 다운시에 호출되는 메소드
	 */
	@Override
	public void startDisplayItem(MotionEvent evt){
		setUsedMissileFalse();
		this.rEvt = evt;		

		this.startPositionX = (int) rEvt.getX();
		this.startPositionY = (int) rEvt.getY();

		this.prevPositionX = this.startPositionX;
		this.prevPositionY = this.startPositionY;

		// The next move will seed the direction instead of comparing against an old stroke.
		mPreviousDegree = INIT_DEGREE;
	}
	/**
	 * MoveTask
	 * 마우스 업되기 전에 호출되어 좌표를 기록해줌
	 */
	public  void moveDisplayItem() {
		x = (int)rEvt.getX();
		y = (int)rEvt.getY();

		int mCurrentDegree = ImageManager.computeDegree(
				prevPositionX, prevPositionY, x, y);
		// 뜻 -> mCurrentDegree값을 계산하고 179값을 더해줌.
		mCurrentDegree += ADJUST_DEGREE;

		// The first move of a stroke only seeds the direction, so no cut can end here.
		if (mPreviousDegree == INIT_DEGREE) {
			// means that this is the first trial
			mPreviousDegree = mCurrentDegree;
			
			//X,Y값을 저장한다
			initVariable(mCurrentDegree);
		} else {
			double dist = distanceOfTwoPoint(prevPositionX, prevPositionY,
					x, y);

			// 시계방향 반시계방향도 체크한다.
			if (MAX_DEGREE > Math.abs(mCurrentDegree - mPreviousDegree)
					&& Math.abs(mCurrentDegree - mPreviousDegree) > CURVE_DEGREE
					&& dist > DISTANCE_CONDITION) { 

				// The cut runs from the stroke start to the point before the turn, not to the
				// current point.
				int degree = dotViewInterface.getDegree(startPositionX, startPositionY,
						prevPositionX, prevPositionY);

				dotViewInterface.rotateBitmap(mBitmap,degree);

				// Control Gallery
				if (mManager.getIsGalleryShown()) {
					//stroke start position
					mManager.addDot(startPositionX - dotViewInterface.getStartX(), startPositionY
							- dotViewInterface.getStartY(), 5, -1, 0);

					//stroke end position
					mManager.addDot(prevPositionX - dotViewInterface.getStartX(), prevPositionY 
							- dotViewInterface.getStartY(), 5, -1, 0);
				}
				else{
					// Preview dots keep screen coordinates. Gallery dots above are shifted by the
					// view's start so they sit relative to the image.
					if (mManager.getOnPreviewing()){
						//stroke start position
						mManager.addDot(startPositionX, startPositionY, 5, -1, 0);

						//stroke end position
						mManager.addDot(prevPositionX, prevPositionY, 5, -1, 0);
					}
				}
				// The bend becomes the start of the next cut.
				this.startPositionX = prevPositionX;
				this.startPositionY = prevPositionY;
				this.mPreviousDegree = mCurrentDegree;

				initVariable(mCurrentDegree);
			} else {
				// Every move advances the previous point, so direction is measured between
				// consecutive samples.
				initVariable(mCurrentDegree);
			}
		}
	}
	private void initVariable(int mCurrentDegree) {
		//New point
		this.prevPositionX = x;
		this.prevPositionY = y;
	}

	private double distanceOfTwoPoint(int x1, int y1, int x2, int y2) {
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	/**
	 * 마우스 업이 호출되었을 경우 호출되는 핸들러
	 */
	@Override
	public void  stopDisplayItem() {
		x = (int)rEvt.getX();
		y = (int)rEvt.getY();

		// Cancel condition 1 : item can't be cut if distance between start and end is too short
		double dist = Math.sqrt((this.startPositionX - x)
				* (this.startPositionX - x) + (this.startPositionY - y)
				* (this.startPositionY - y));
		// Start (10,10) and release (11,12) are sqrt(5), about 2.24, apart, which is enough to
		// cut. A release within 2 pixels of the start only plays the shot.
		if (dist > MINIMUM_DISTANCE_START_END) {
			// When finishing, last rotating bitmap
			int degree = dotViewInterface.getDegree(startPositionX, 
					startPositionY, x, y);

			// Control Gallery
			if (mManager.getIsGalleryShown()) {
				//stroke start position
				mManager.addDot(startPositionX - dotViewInterface.getStartX(), startPositionY
						- dotViewInterface.getStartY(), 5, -1, 0);

				//stroke end position
				mManager.addDot(x - dotViewInterface.getStartX(), y
						- dotViewInterface.getStartY(), 5, -1, 0);
			}
			else{
				if (mManager.getOnPreviewing()){
					//stroke start position
					mManager.addDot(startPositionX, startPositionY, 5, -1, 0);

					//stroke end position
					mManager.addDot(x, y, 5, -1, 0);
				}
			}
			dotViewInterface.rotateBitmap(mBitmap,degree);
		}
		// Runs even when the stroke was too short.
		shot();
		dotViewInterface.invalidateKnife();
		// Resetting the marker makes the next stroke's first move reseed the direction.
		mPreviousDegree = INIT_DEGREE;
	}
}
