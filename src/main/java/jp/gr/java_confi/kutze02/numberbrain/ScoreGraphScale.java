/*
 * Draws the score labels beside ScoreGraph in a separate view, using the same SetGraphRange bounds
 * and the same spacing rules, so each label lines up with a horizontal rule when both views have
 * the same height.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ScoreGraphScale extends View {
	
	Paint paint;
	private float minW;
	private float maxW;
	float scaleDensity;
	
	public ScoreGraphScale(Context context){
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		scaleDensity = context.getResources().getDisplayMetrics().density;
	}
	
	public ScoreGraphScale(Context context, long max, long min){
		super(context);
		
		setRange(max, min);
		paint = new Paint();
		paint.setAntiAlias(true);
		scaleDensity = context.getResources().getDisplayMetrics().density;
	}
	
	public ScoreGraphScale(Context context, AttributeSet attrs){
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		scaleDensity = context.getResources().getDisplayMetrics().density;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas){
		canvas.drawColor(Color.WHITE);
		// Subtracts ScoreGraph's static date band, which is set by the ScoreGraph constructor.
		int height = getHeight() - ScoreGraph.div_Height;
		float w = maxW - minW;
		float h = height/w;
		float move2bottom = 5 * scaleDensity;
		paint.setColor(Color.BLACK);
		paint.setTextSize(15 * scaleDensity);
		
		
		// 目盛りを表示するスコアの間隔
		int h_score=0;
		// 罫線の表示数、スコアの桁数に応じて変える
		if (w < 2000){
			if (w / 100 > 9){
				h_score = 500;
			}else{
				h_score = 100;
			}
		}else if(w < 4000){
			h_score = 500;
		}else{
			if(w > 50000){
				h_score = 10000;
			}else if(w > 20000){
				h_score = 5000;
			}else if(w > 10000){
				h_score = 2000;
			}else{
				h_score = 500;
			}
		}
		
		// A label goes where minW + i is a multiple of h_score, 5 dp below its rule, and labels
		// within 15 px of the top are dropped; without setRange, w is 0 and 0 times the infinite h
		// is NaN, so nothing draws.
		for(int i=0; i<=w ;i+=100){
			long temp = (long) minW + i;
			
			paint.setTextSize(12 * scaleDensity);
			if ((temp % h_score) == 0){
				if(i*h>15){
					// Five-digit scores use smaller text.
					if(temp >= 10000){
						paint.setTextSize(10 * scaleDensity);
					}
					canvas.drawText(String.valueOf(temp), 5,
							(i*h)+move2bottom, paint);
				}
				
			}
		}	
	}
	
	public void setRange(long max, long min){
		SetGraphRange range = new SetGraphRange(getContext(), max, min);
		maxW = range.getMaxRange();
		minW = range.getMinRange();
		
	}
}
