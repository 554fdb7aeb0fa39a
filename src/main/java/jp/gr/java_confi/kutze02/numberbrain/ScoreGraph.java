/*
 * Draws a line chart of scores for three difficulty levels over 7, 30, 90 or 365 days, or over 12
 * months. The data constructor turns each Score list into Plot objects whose day field is a
 * 1-based column index, and asks SetGraphRange for a padded vertical range. onDraw then paints the
 * date band, the background stripes, the horizontal rules and the axes, and calls drawSPlots to
 * join each level's points. The static div_Height is shared with ScoreGraphScale, which draws the
 * matching score labels in its own view.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScoreGraph extends View {
	// グラフ作成の際に必要となる変数
	private int aWidth ;//目盛りの幅
	/**
	 * Its stroke width and colour are reset by drawSPlots for each difficulty level before that
	 * level's lines and circles are drawn.
	 */
	private Paint paint;
	private Paint paint_number;
	private Paint paint_date;
	private Paint paint_date365;
	private Paint paint_line;
	private Paint paint_line2;
	private Paint paint_line3;
	/**
	 * Fill for the pale stripes behind alternate columns; its colour is set again before every
	 * rectangle.
	 */
	Paint mypaint;
	// 画面密度
	float scaleDensity;
	/**
	 * Height in pixels of the date-label band at the bottom; static so ScoreGraphScale can
	 * subtract the same band, which means a ScoreGraph must have been constructed before the scale
	 * view draws, otherwise the band is 0.
	 */
	public static int div_Height;
	/**
	 * Column width, recomputed on every draw and read by drawSPlots to place each point.
	 */
	private float date_width;
	private float new_maxScore;
	private float new_minScore;
	
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public ScoreGraph(Context context) {
		// Creates the view without paints, range or data; the data constructor below is the one
		// that sets these up for drawing.
		super(context);
	}
	
	/**
	 * Points per level in input order; a zero score is kept in the list but skipped when lines are
	 * drawn.
	 */
	private List<Plot> plots_Normal = null;
	private List<Plot> plots_Easy = null;
	private List<Plot> plots_Hard = null;
	/**
	 * Vertical range in score units, replaced by setRange; the defaults equal SetGraphRange's
	 * values when no data is given.
	 */
	private long maxScaleScore = 5000;
	private long minScaleScore = 1000;
	/**
	 * Number of columns; the drawing code handles 7, 30, 90, 365 and 12, where 12 means one column
	 * per month instead of per day.
	 */
	private int maxDay = 7;
	/**
	 * The constructor overwrites these defaults with density-scaled sizes; CIRCLE_WIDTH[2] keeps
	 * 0.
	 */
	private final float[] LINE_WIDTH = {8.0f, 6.0f, 4.0f, 3.0f};//線の太さ
	private final float[] CIRCLE_WIDTH = {16.0f, 8.0f, 0.0f, 0.0f};//円の太さ
	private final int[] myColor = {R.color.easy_color,R.color.normal_color,R.color.hard_color};//カラーコード
	
	/**
	 * max and min are the score extremes that SetGraphRange rounds and pads; passing
	 * Long.MIN_VALUE and Long.MAX_VALUE selects its 5000 and 1000 defaults.
	 */
	public ScoreGraph (Context context, List<Score> list_Easy, List<Score> list_Normal, List<Score> list_Hard, int days, long maxScore, long minScore){
		super(context);
		
		// Must be set before the set*Data calls below, which choose day or month offsets from it.
		maxDay = days;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
		paint_number = new Paint();
		paint_number.setAntiAlias(true);
		paint_date = new Paint();
		paint_date.setAntiAlias(true);
		paint_date.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
		paint_date.setColor(Color.BLACK);
		paint_date365 = new Paint();
		paint_date365.setAntiAlias(true);
		paint_date365.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
		paint_date365.setColor(Color.BLACK);
		paint_line = new Paint();
		paint_line.setAntiAlias(true);
		paint_line.setStrokeWidth(5);
		paint_line.setColor(Color.rgb(115, 115, 115));
		paint_line2 = new Paint();
		paint_line2.setAntiAlias(true);
		paint_line2.setStrokeWidth(1);
		paint_line2.setColor(Color.rgb(145, 145, 145));
		paint_line3 = new Paint();
		paint_line3.setAntiAlias(true);
		paint_line3.setStrokeWidth(1);
		paint_line3.setColor(Color.rgb(51, 51, 51));
		mypaint = new Paint();
		
		
				
		scaleDensity = context.getResources().getDisplayMetrics().density;
		// The cast applies to the density alone, so a density of 2.625 gives 2 * 30 = 60 px for
		// the band and 2 * 5 = 10 px for aWidth.
		div_Height = (int)scaleDensity * 30;
		aWidth = (int)scaleDensity * 5;
		setRange(maxScore, minScore);
		
		
		LINE_WIDTH[0] = scaleDensity * 6.0f;
		LINE_WIDTH[1] = scaleDensity * 3.0f;
		LINE_WIDTH[2] = scaleDensity * 2.0f;
		LINE_WIDTH[3] = scaleDensity * 2.0f;
		CIRCLE_WIDTH[0] = scaleDensity * 6.0f;
		CIRCLE_WIDTH[1] = scaleDensity * 3.0f;
		CIRCLE_WIDTH[3] = scaleDensity * 6.0f;
		
		setLayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Each setter rebuilds its list from scratch, so a later call replaces that level's plots;
		// invalidate() is needed for a change to appear.
		setNormalData(list_Normal);
		setEasyData(list_Easy);
		setHardData(list_Hard);
		invalidate();
	}
	
	/**
	 * 各値の日時が右端になっていく
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Clears the previous frame; the white fill below then becomes the background.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// グラフに日付バーを表示
		int height = getHeight() - div_Height;
		float width = getWidth();
		date_width = getWidth() / (float)maxDay;
		// Truncates the column width to one decimal: a 1080 px view with 7 columns gives 154.2857
		// → 1542 → 154.2.
		date_width = (int)(date_width*10);
		date_width = date_width / 10;
		long graph_range = maxScaleScore - minScaleScore;
		// Pixels per score unit; SetGraphRange widens the range to at least 500, so the divisor is
		// not zero.
		float graph_scale = height / (float)(graph_range*1);
		canvas.drawColor(Color.WHITE);
		
		Calendar cal = Calendar.getInstance();
		// Starts maxDay-1 days ago so that column maxDay is today; the loop moves one day forward
		// per column.
		cal.add(Calendar.DAY_OF_MONTH, - (maxDay - 1));//最初の日付を指定
		
		// 日付を表示する
		for (int i=1; i<=maxDay; i++){
			
			int calDate = cal.get(Calendar.DATE);//Dateを取得
			switch(maxDay){
				// 週表示のとき
				case 7:
					// 1日の場合、月をつけて表示
					if(calDate == 1){
						// The baseline sits four fifths of the way down the date band; the x
						// offset moves the text left of the column centre by about one aWidth per
						// character, four for an "M/D" label.
						canvas.drawText((cal.get(Calendar.MONTH)+1+"/"+calDate), i*date_width-date_width/2-aWidth*4, height + div_Height - div_Height/5, paint_date);
					}
					// 日付に応じて目盛りを表示位置を変える
					else if(calDate < 10){
						canvas.drawText((calDate+""), i*date_width-date_width/2-aWidth, height + div_Height - div_Height/5, paint_date);
					}else{
						canvas.drawText((calDate+""), i*date_width-date_width/2-(aWidth*2), height + div_Height - div_Height/5, paint_date);
					}
					
					//奇数の日にちの背景色を変える
					if (i % 2 == 1){
						mypaint.setColor(Color.rgb(224, 255, 255));
						canvas.drawRect(i*date_width, 0, (i+1)*date_width, height, mypaint);
					}
					break;
				// 月表示のとき
				case 30:
					// 1日の場合、月度を付け加える
					if (calDate == 1){
						// Skipped in the first column; the shift is (month/10 + 1) aWidths, so
						// November (11) moves two and March moves one.
						if (i != 1)	canvas.drawText((cal.get(Calendar.MONTH)+1+"/"+calDate), ((i-1)*date_width)-aWidth*((cal.get(Calendar.MONTH) + 1)/10+1), height + div_Height - div_Height/5, paint_date);
					}else{
						//5日ごとに目盛りをつける
						if(calDate == 5){
							// The 5th moves right by half an aWidth, while 10, 15, 20 and 25 move
							// left by the same amount.
							canvas.drawText((calDate+""), ((i-1)*date_width)+aWidth/2, height + div_Height - div_Height/5, paint_date);
						}else if (calDate == 10 || calDate == 15 || calDate == 20 || calDate == 25){
							canvas.drawText((calDate+""), ((i-1)*date_width)-aWidth/2, height + div_Height - div_Height/5, paint_date);
						}
					}
					if (i % 2 == 1){
						mypaint.setColor(Color.rgb(224, 255, 255));
						canvas.drawRect(i*date_width, 0, (i+1)*date_width, height, mypaint);
					}
					break;
				// 3か月表示のとき
				case 90:
					// 1ヶ月ごとに目盛りを表示
					if(calDate == 15){
						float x = 0;
						if(cal.get(Calendar.MONTH) < 9){
							x = i*date_width-date_width/2-aWidth;
						}else{
							x = i*date_width-date_width/2-(aWidth*2);
						}
						
						// A label that would start at or left of x = 1 is not drawn.
						if(x > 1){
							canvas.drawText((cal.get(Calendar.MONTH)+1+"月"), x, height + div_Height - div_Height/5, paint_date);
						}
					}
					
					//奇数の月の背景色を変える
					if (cal.get(Calendar.MONTH) % 2 == 1){
						mypaint.setColor(Color.rgb(224, 255, 255));
						canvas.drawRect(i*date_width, 0, (i+1)*date_width, height, mypaint);
					}
					break;
				case 365:
					// Each month is labelled from its 25th, drawn 20 columns earlier (22 for
					// months 10–12); i > 22 keeps x at least one column from the left edge.
					if(calDate == 25 && i > 22){
						if(cal.get(Calendar.MONTH)<9){
							canvas.drawText((cal.get(Calendar.MONTH)+1+"月"), (i - 20)*date_width, height + div_Height - div_Height/5, paint_date365);
						}else{
							canvas.drawText((cal.get(Calendar.MONTH)+1+"月"), (i - 22)*date_width, height + div_Height - div_Height/5, paint_date365);
						}
					}
					if (cal.get(Calendar.MONTH) % 2 == 1){
						mypaint.setColor(Color.rgb(224, 255, 255));
						canvas.drawRect(i*date_width, 0, (i+1)*date_width, height, mypaint);
					}
					break;
				case 12:
					// Each column recomputes its month from now, with i = 12 the current month;
					// the day step at the end of the loop has no effect here because cal is
					// replaced on the next pass.
					cal = Calendar.getInstance();
					cal.add(Calendar.MONTH, -(12-i));
					if(cal.get(Calendar.MONTH)<9){
						canvas.drawText((cal.get(Calendar.MONTH)+1+"月"), (i - 1)*date_width, height + div_Height - div_Height/5, paint_date365);
					}else{
						canvas.drawText((cal.get(Calendar.MONTH)+1+"月"), (i - 1)*date_width, height + div_Height - div_Height/5, paint_date365);
					}
					if (cal.get(Calendar.MONTH) % 2 == 1){
						mypaint.setColor(Color.rgb(224, 255, 255));
						canvas.drawRect((i-1)*date_width, 0, i*date_width, height, mypaint);
					}
					break;
					
			}
			cal.add(Calendar.DATE, 1);
		}
		
		// 横罫線を描く間隔
		int h_score=0;
		// Rule spacing by range: under 1000 every 100 (800 → 100), 1000–3999 every 500, 4000–10000
		// every 500, above that every 2000, 5000 or 10000; ScoreGraphScale uses the same
		// thresholds so its labels sit on these rules.
		if (graph_range < 2000){ 
			if (graph_range / 100 <= 9) h_score = 100;
			else h_score = 500;
		} else if(graph_range < 4000)	h_score = 500;
		else{
			if(graph_range > 50000)	h_score = 10000;
			else if (graph_range>20000) h_score = 5000;
			else if (graph_range>10000) h_score = 2000;
			else h_score = 500;
		}	
		
		// Steps down from the top in 100s and draws a rule where minScaleScore + i is a multiple
		// of h_score; plots use y = (score - minScaleScore) * scale, so lower scores appear higher
		// up.
		for (int i = 0; i <= graph_range; i+=100){
			if((float)(minScaleScore + i) % h_score == 0){
				canvas.drawLine(1, i * graph_scale, width, i * graph_scale, paint_line3);
			}
		}
		
		// X軸とY軸
		canvas.drawLine(1, height, width, height,paint_line);
		canvas.drawLine(1, 0, 1, height,paint_line);
		
		
		// 点同士を折れ線で繋いでいく
		drawSPlots(plots_Normal, canvas, height, graph_scale,getResources().getColor(myColor[1]));
		drawSPlots(plots_Easy, canvas, height, graph_scale,getResources().getColor(myColor[0]));
		drawSPlots(plots_Hard, canvas, height, graph_scale,getResources().getColor(myColor[2]));
		
	}
	
	/**
	 * 各値を折れ線で繋いでいく
	 * @param list リスト
	 * @param canvas canvas
	 * @param height 高さ
	 * @param h 縦の倍率
	 * @param color 線の色
	 */
	private void drawSPlots(List<Plot> list, Canvas canvas, int height, float h, int color){
		// Each point sits at the centre of its column, x = date_width*(day-1) + date_width/2, with
		// y = height - (maxScaleScore - score)*h; for a 7-column view, day 7 lands in the last
		// column.
		paint.setColor(color);
		
		// 表示期間に応じて画面に描く線の幅を変える
		float lineWidth;
		float circleWidth;
		// The 365-day and 12-month views use the default, the same sizes as the 7-day view.
		switch(maxDay){
			case 7:
				lineWidth = LINE_WIDTH[3];//ライン
				circleWidth = CIRCLE_WIDTH[0];//丸
				break;
			case 30:
				lineWidth = LINE_WIDTH[1];
				circleWidth = CIRCLE_WIDTH[1];
				break;
			case 90:
				lineWidth = LINE_WIDTH[2];
				circleWidth = CIRCLE_WIDTH[2];
				break;
			default:
				lineWidth = LINE_WIDTH[3];
				circleWidth = CIRCLE_WIDTH[0];
				break;
		}
		paint.setStrokeWidth(lineWidth);
		paint_number.setColor(Color.BLACK);
		
		PointF point = null;
		float prev_x = 0;
		float prev_y = 0;
		
		// point holds the previous vertex and prev_x/prev_y the latest scored plot; each scored
		// plot draws a segment back to point and then becomes point, and the first one draws a
		// zero-length segment to itself.
		if (list != null){
			for (Plot p: list){
				
				if(p.getGraphScore() != 0)
				{
					float x = (date_width*(p.getDay()-1))+ date_width /2;
					float y = height - ((maxScaleScore-p.getGraphScore())*h);
					prev_x = x;
					prev_y = y;
					
					if (point == null)
					{
						point = new PointF(x,y);
					}
				}
				
				// X軸にそってPlotの値が増えるので触れない
				if(prev_y!=0){
					// Plots are expected in day order; a plot lying left of the latest scored
					// point is skipped.
					if (prev_x > (date_width*(p.getDay()-1))+ date_width /2){
						continue;
					}
					
					canvas.drawLine(prev_x,prev_y,point.x,point.y,paint);
					point = new PointF(prev_x, prev_y);
				}
			}
		}
		
		//期間が一週、一ヶ月、一年の時は、各点に目印をつける
		if ((list != null) && ((maxDay == 7)||(maxDay == 30)||(maxDay==12))){
			for(Plot p: list){
				if(p.getGraphScore() != 0)
				{
					float x = (date_width*(p.getDay()-1))+date_width/2;
					float y = height-((maxScaleScore-p.getGraphScore())*h);
					prev_x = x;
					prev_y = y;
					canvas.drawCircle(x, y, circleWidth, paint);
					paint.setColor(color);
					if (point == null){
						point = new PointF(x,y);
					}
				}
				// X軸にそってPlotの値が増えるので触れない
				if(prev_y!=0){
					if (prev_x > (date_width*(p.getDay()-1))+date_width/2){
						continue;
					}
					point = new PointF(prev_x, prev_y);
				}
			}
		}
	}
	
	
	/**
	 * スコアのデータをセットする
	 * @param myScores　スコアのリスト
	 */
	public void setNormalData(List<Score> myScores){ 
		
		// Reference date is maxDay days back (11 months for the 12-month view), so a score dated
		// today gets day = maxDay and one from maxDay-1 days ago gets day = 1.
		Calendar cal = Calendar.getInstance();
		if (maxDay != 12)
			cal.add(Calendar.DATE, - maxDay);
		else 
			cal.add(Calendar.MONTH, - 11);
		plots_Normal = new ArrayList<Plot>();
		new_maxScore = Integer.MIN_VALUE;
		new_minScore = Integer.MAX_VALUE;
		
		int prevDay = 0;
		
		// Only the first Score in each run with the same getMyDate() value becomes a plot, so the
		// input must be grouped by date.
		for (Score s: myScores){
			long result_score = s.getResult_score();
			
			int day = s.getMyDate();
			if (day != prevDay)
			{
				if (result_score!=0)
				{
					if (result_score * 1.0f > new_maxScore) 
						new_maxScore = result_score * 1.0f;
					if (result_score * 1.0f < new_minScore) 
						new_minScore = result_score * 1.0f;
				}
				Calendar date = Calendar.getInstance();
				// set() keeps the time of day from getInstance, so the gap to cal is whole days
				// plus the milliseconds between the two calls, which the truncating division
				// drops.
				date.set(s.getMyYear(), s.getMyMonth()-1, s.getMyDay());	
				if (maxDay != 12)
					plots_Normal.add(new Plot(getDateDiff(cal, date), result_score));
				else
					plots_Normal.add(new Plot(getMonthDiff(cal, date), result_score));
				prevDay = day;
			}
		}
		
		listsize = myScores.size();
	
		
		if (maxDay == 12){
			int a = 0;
			prevDay=0;
			for (Score s: myScores){
				if( a < plots_Normal.size() ){
					int day = plots_Normal.get(a).getDay();
					long result_score = myScores.get(a).getResult_score();
					a++;
					prevDay = day;
				}
			}
			
		}
	}
	
	
	/**
	 * Same conversion as setNormalData, filling plots_Easy.
	 */
	public void setEasyData(List<Score> myScores){
		Calendar cal = Calendar.getInstance();
		if (maxDay != 12)
			cal.add(Calendar.DATE, - maxDay);
		else 
			cal.add(Calendar.MONTH, - 11);
		plots_Easy = new ArrayList<Plot>();
		new_maxScore = Integer.MIN_VALUE;
		new_minScore = Integer.MAX_VALUE;
		int prevDay = 0;
		
		for (Score s: myScores){
			long  result_score = s.getResult_score();
			
			int day = s.getMyDate();
			if (day != prevDay)
			{
				if (result_score!=0)
				{
					if (result_score * 1.0f > new_maxScore) 
						new_maxScore = result_score * 1.0f;
					if (result_score * 1.0f < new_minScore) 
						new_minScore = result_score * 1.0f;
				}
	
				Calendar date = Calendar.getInstance();
				date.set(s.getMyYear(), s.getMyMonth()-1, s.getMyDay());	
				if (maxDay != 12)
					plots_Easy.add(new Plot(getDateDiff(cal, date), result_score)); //表示日数、スコアをセット
				else
					plots_Easy.add(new Plot(getMonthDiff(cal, date), result_score)); //表示日数、スコアをセット
				prevDay = day;
			}
		}
		
		listsize = myScores.size();
		
		
		if (maxDay == 12){
			int a = 0;
			prevDay=0;
			for (Score s: myScores){
				if( a < plots_Easy.size() ){
					int day = plots_Easy.get(a).getDay();
					long result_score = myScores.get(a).getResult_score();
					
					a++;
					prevDay = day;
				}
			}
			
		
		}
	}
	
	/**
	 * Same conversion as setNormalData, filling plots_Hard.
	 */
	public void setHardData(List<Score> myScores){
		Calendar cal = Calendar.getInstance();
		if (maxDay != 12)
			cal.add(Calendar.DATE, - maxDay);
		else 
			cal.add(Calendar.MONTH, - 11);
		plots_Hard = new ArrayList<Plot>();
		new_maxScore = Integer.MIN_VALUE;
		new_minScore = Integer.MAX_VALUE;
		int prevDay = 0;
		
		for (Score s: myScores){
			long  result_score = s.getResult_score();
			
			int day = s.getMyDate();
			if (day != prevDay)
			{
				if (result_score!=0)
				{
					if (result_score * 1.0f > new_maxScore) 
						new_maxScore = result_score * 1.0f;
					if (result_score * 1.0f < new_minScore) 
						new_minScore = result_score * 1.0f;
				}
	
				Calendar date = Calendar.getInstance();
				date.set(s.getMyYear(), s.getMyMonth()-1, s.getMyDay());	
				
				if (maxDay != 12)
					plots_Hard.add(new Plot(getDateDiff(cal, date), result_score)); //表示日数、スコアをセット
				else
					plots_Hard.add(new Plot(getMonthDiff(cal, date), result_score));
					
				
				prevDay = day;
			}
		}
		
		listsize = myScores.size();
		
		
		if (maxDay == 12){
			int a = 0;
			prevDay=0;
			for (Score s: myScores){
				if( a < plots_Hard.size() ){
					int day = plots_Hard.get(a).getDay();
					long result_score = myScores.get(a).getResult_score();
					
					a++;
					prevDay = day;
				}
			}
			
		
		}
	}
		
	
	
	/**
	 * グラフ上の1点(日付とスコア)
	 */
	class Plot{
		/**
		 * 1-based column index from getDateDiff or getMonthDiff.
		 */
		int day;
		long myScore;
		
		public Plot(int day, long result_score){
			this.day = day;
			this.myScore = result_score;
		}
		
		long getGraphScore(){
			return myScore;
		}
		
		int getDay(){
			return day;
		}
		
	}
	
	int listsize;
	
	
	/**
	 * 基準日から何日ずれているかを返す
	 * @param cal 基準日
	 * @param myCal 対象の日付
	 */
	public int getDateDiff(Calendar cal, Calendar myCal){
		// Whole days from cal to myCal, truncated toward zero by the integer division; earlier
		// dates give negative values.
		long a = cal.getTimeInMillis();
		long b = myCal.getTimeInMillis();
		return (int)((b-a)/DateUtils.DAY_IN_MILLIS);
	}
	
	//1年間の場合に利用
	public int getMonthDiff (Calendar cal, Calendar myCal){
		// Month offset that ignores the year, wrapped into 1..12: with cal in July (index 6), a
		// June date gives 5 - 6 + 1 = 0 → 12 and a July date gives 1.
		int a = myCal.get(Calendar.MONTH);
		int b = cal.get(Calendar.MONTH);
		int c = a - b + 1;
		if (c <=0) c += 12;
		return c;
	}
	
	/**
	 * 縦の縮尺を調整
	 */
	public void setRange(long max, long min){
		// onDraw reads the resulting bounds for its scale and its rules.
		SetGraphRange range = new SetGraphRange(getContext(), max, min);
		maxScaleScore = range.getMaxRange();
		minScaleScore = range.getMinRange();
		
	}
	
	
}
