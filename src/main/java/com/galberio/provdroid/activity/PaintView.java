/*
 * Freehand drawing view: each touch gesture adds a stroke to one shared Path, which onDraw paints
 * as a black anti-aliased round-joined line of width 8. undo() erases all strokes at once, and
 * isempty() reports whether anything is drawn.
 */
package com.galberio.provdroid.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class PaintView extends View {
	
	private Path path = new Path();
	private Paint brush = new Paint() ;
	/**
	 * Width matches the parent and height wraps content, for callers that add this view to a
	 * layout.
	 */
	public ViewGroup.LayoutParams params;
	
	public PaintView(Context context) {
		this(context, null);
		}

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		brush.setAntiAlias(true);
		brush.setColor(Color.BLACK);
		brush.setStyle(Paint.Style.STROKE);
		brush.setStrokeJoin(Paint.Join.ROUND);
		brush.setStrokeWidth(8f);
		
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		float eventX = event.getX();
		float eventY = event.getY();
		// check for action to be performed
		switch (event.getAction()) {
		// Returning true for ACTION_DOWN makes the view receive the rest of the gesture. Each move
		// extends the stroke and schedules a redraw, while up and other actions are ignored.
		case MotionEvent.ACTION_DOWN:
			path.moveTo(eventX, eventY);
			return true;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(eventX, eventY);
			break;
		default:
			return false;
		}
		postInvalidate();
		return false;
		}

	@Override
	protected void onDraw(Canvas canvas) {
		// draw what ever is in path with brush
		canvas.drawPath(path, brush);
		}

	// reset path of screen
	public void undo() {
		// Clears every stroke, not just the last one, and redraws only when something was drawn.
		if (!path.isEmpty()) {
			path.reset();
			invalidate(); // refresh canvas
		}
		}
	
	public boolean isempty(){
		return path.isEmpty();
	}

	private void onTouchEvent() {}
}
