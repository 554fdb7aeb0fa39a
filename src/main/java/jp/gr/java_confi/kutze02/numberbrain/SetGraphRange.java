/*
 * Turns score extremes into a vertical range rounded to hundreds with 200 of padding on each side,
 * at least 500 wide, with 5000 and 1000 used when the sentinel values are passed.
 */
package jp.gr.java_confi.kutze02.numberbrain;

import android.content.Context;

public class SetGraphRange {
	private long minRange;
	private long maxRange;
	private Context context;
	
	public SetGraphRange(Context c, long max, long min){
		context = c;
		// 100単位に丸めて上下に余白を付ける
		if (max == Long.MIN_VALUE){
			maxRange = 5000;
		}else{
			// For example 3456 → 3600, and 2345 → 2100 below.
			maxRange = max - (max%100) + 200;
		}
		
		if (min == Long.MAX_VALUE){
			minRange = 1000;
		}else{
			minRange = min - (min%100) - 200;
		}
		
		if (minRange < 0)  minRange = 0;
		// 最小値と最大値の間隔を調整
		// 前提処置:minRangeは0未満にならない
		// minRangeとmaxRangeの幅が500以上になるまで調整
		while((maxRange-minRange) < 500){
			// Grows the side with less padding: max 1234 and min 1200 give 1400/1000, and since
			// 166 ≤ 200 the top becomes 1500.
			if((maxRange - max) <= (min - minRange)){
				maxRange += 100;
			}else{
				minRange -= 100;
				if(minRange < 0){
					minRange = 0;
					maxRange += 100;
				}
			}
		}
		
		// 幅が10000を超える場合は上下にさらに余白を付ける
		if( (maxRange-minRange) > 10000 ){
			maxRange += 500;
			minRange -= 500;
			if(minRange < 0) minRange = 0;
		}
	}
	
	public long getMaxRange(){
		return maxRange;
	}
	
	public long getMinRange(){
		return minRange;
	}
	
}
