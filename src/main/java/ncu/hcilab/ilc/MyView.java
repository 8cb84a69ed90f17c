/*
 * Draws a filled circle that the user can drag. A press close to the current centre grabs the
 * circle, move events make it follow the finger, and each change calls invalidate so that onDraw
 * repaints at the new centre. The fill colour depends on which edge band the centre lies in.
 */
package ncu.hcilab.ilc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyView extends View{
	
	private Paint paint; //畫筆  
	private Path circle ; 
	
	private float eventX;
	private float eventY;
	
	/**
	 * Returned from onTouchEvent; it starts true and setTouchBool can change it from outside.
	 */
	boolean onTouchHandler=true;         //是否接受觸控事件的控制變數 
	
	public MyView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(); //初始化 
	}

	@Override 
	public boolean onTouchEvent(MotionEvent motionEvent)  
    {  //接受觸控事件 
        if (MotionEvent.ACTION_DOWN == motionEvent.getAction())  
        {  
        	//若在座標點附近半徑50按壓，才有反應
        	if( (motionEvent.getX() < eventX+50 &&
        		motionEvent.getX() > eventX-50) &&
        		(motionEvent.getY() < eventY+50 &&
        		motionEvent.getY() > eventY-50) )
        	{	
        		//壓下(down)於圓的附近，接受觸控
        		onTouchHandler=true;            
				//記錄eventX,eventY  
				eventX = motionEvent.getX();
				eventY = motionEvent.getY();
				invalidate();                   //通知 View 重繪自己．最後會呼叫 onDraw 
        	}
        	else
        		onTouchHandler=false;
        }  
        //event.getAction() 可用來判別是那一個手勢觸發本事件
        else if (MotionEvent.ACTION_MOVE == motionEvent.getAction())  
        {  		//若為移動(move)，跟隨手指位置  
        	// Moves always update the centre, but after a missed press returns false the view
        	// receives no further events for that gesture.
        	onTouchHandler=true;           
			//記錄eventX,eventY  
			eventX = motionEvent.getX();
			eventY = motionEvent.getY();
			invalidate();   
        }
        return onTouchHandler;       //回傳false表示不接受後續的觸控事件 
    } 
	
	//提供setter 讓activity可以用來修改本元件 
	public void setTouchBool(boolean b){
		this.onTouchHandler=b;
	}
	
	private void init(){ //初始化指令  
		
			circle = new Path(); //建立一個路徑物件   		
			// The initial centre is (1000,500), which falls in none of onDraw's edge bands.
			eventX = 1000; 
			eventY = 500;
			//加入一個圓。設定圓心與半徑，以及繪製順向
			circle.addCircle(eventX, eventY, 50, Path.Direction.CW);  
			// 初始化 Pen. 設定 paint 的屬性 
			paint = new Paint(); 
	        paint.setStyle(Paint.Style.FILL);
	        paint.setColor(Color.RED);
	}
	
	@Override
	protected void onDraw(Canvas canvas){ //當onTouchEvent呼叫invalidate後就會呼叫onDraw()  
		super.onDraw(canvas); 		
		paint.setStrokeWidth(1);  //設定筆的寬度        
        // The colour is reset to black on every draw, so a centre away from all edges draws black
        // and init's red is never used.
        paint.setColor(Color.BLACK); 
		paint.setStyle(Paint.Style.FILL);
		// Checks run in order and the first match wins: y<200 gray, y>800 yellow, x<200 green,
		// x>1720 blue. For example, (100,100) draws gray, not green.
		if(eventY<200){
    		//上方
    		paint.setColor(Color.GRAY);  
    	} else if(eventY>800){
    		//下方 
    		paint.setColor(Color.YELLOW); 
    	} else if(eventX<200){
    		//左方 
    		paint.setColor(Color.GREEN);     		
    	} else if(eventX>1720){
    		//右方 
    		paint.setColor(Color.BLUE);     		
    	}
		// The drawn radius is 100, while the grab range in onTouchEvent is only 50.
		canvas.drawCircle(eventX, eventY, 100, paint);     
	}
	
}
