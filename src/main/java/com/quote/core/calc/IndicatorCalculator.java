/*
 * Turns the bars of a ChartData into the indicator lines drawn under the price chart, and into the
 * value ranges used to scale the panels. The constructor copies each bar field into its own array
 * once. The calc methods build on shared helpers (moving averages, rolling sums, window extremes,
 * shifts) and write their lines into the ChartData's per-indicator arrays. calculate maps an id to
 * its method and skips lines already stored, and updateRange calls it first, so a range always
 * covers computed lines. Undefined points hold NO_VALUE, which every helper treats as a gap.
 */
package com.quote.core.calc;

import com.app.quote.protocol.BarData;
import com.app.quote.protocol.ChartData;
import com.quote.core.IndicatorParams;

/**
 * Computes the sub-panel indicators of a ChartData from its bars with the usual formulas
 * (parameters as the chart headers show them) and stores each series in the ChartData.
 * Bars where a series is undefined (not enough history) hold ChartData.NO_VALUE.
 * Indicator ids: 440 VOL, 441 MACD, 442 KDJ, 443 DMA, 444 RSI, 445 ASI, 446 BIAS, 447 BOLL,
 * 448 BRAR, 449 CCI, 450 CR, 451 DMI, 452 EMV, 453 MTM, 454 OBV, 455 PSY, 456 ROC, 457 SAR,
 * 458 TRIX, 459 VR, 460 WR.
 */
public class IndicatorCalculator {
	private static final double NV = ChartData.NO_VALUE;

	private final ChartData data;
	/**
	 * Number of usable bars, and the length of every array built here; 0 when data or its bars are
	 * null, and every calc method then returns at once.
	 */
	private final int n;
	private final double[] o, h, l, c, v; // the bars' open, high, low, close and volume

	public IndicatorCalculator(ChartData data) {
		this.data = data;
		// Taking the smaller of count and the array length keeps a count larger than the bars
		// array from reading past its end.
		this.n = (data == null || data.bars == null) ? 0 : Math.min(data.count, data.bars.length);
		o = field(0);
		h = field(1);
		l = field(2);
		c = field(3);
		v = field(4);
	}

	// ---- bar fields -------------------------------------------------------------------------

	private double[] field(int which) {
		// Copies one field (0 open, 1 high, 2 low, 3 close, anything else volume) of the first n
		// bars into a new array.
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			BarData b = data.bars[i];
			switch (which) {
			case 0: out[i] = b.open; break;
			case 1: out[i] = b.high; break;
			case 2: out[i] = b.low; break;
			case 3: out[i] = b.close; break;
			default: out[i] = b.volume; break;
			}
		}
		return out;
	}

	// ---- series helpers ---------------------------------------------------------------------

	private static boolean ok(double v) {
		// A value counts as defined only if it is neither NO_VALUE, NaN nor infinite; the helpers
		// skip or restart on anything else.
		return v != NV && !Double.isNaN(v) && !Double.isInfinite(v);
	}

	private static double[] empty(int len) {
		double[] out = new double[len];
		java.util.Arrays.fill(out, NV);
		return out;
	}

	/** Simple moving average; defined once the last p values are all defined. */
	static double[] ma(double[] src, int p) {
		// A non-positive period gives an all-undefined line instead of dividing by it; otherwise
		// the p-value rolling sum is divided by p, so 1,2,3,4 with p 2 gives NV, 1.5, 2.5, 3.5.
		return p <= 0 ? empty(src.length) : sum(src, p, p);
	}

	/** Exponential average EMA(X,p) = (2X + (p-1)EMA')/(p+1), seeded by the first value. */
	static double[] ema(double[] src, int p) {
		// sma with period p+1 and weight 2 gives (2X + (p-1)Y')/(p+1), the EMA formula; for p 12
		// the weights are 2/13 and 11/13.
		return sma(src, p + 1, 2);
	}

	/** SMA(X,p,w) = (w*X + (p-w)*Y')/p, seeded by the first defined value. */
	static double[] sma(double[] src, int p, int w) {
		double[] out = empty(src.length);
		double prev = NV;
		for (int i = 0; i < src.length; i++) {
			// An undefined input leaves its output undefined but keeps prev, so smoothing resumes
			// from the last defined value after a gap.
			if (!ok(src[i])) {
				continue;
			}
			// The first defined value seeds the average; with p 3 and w 1, inputs 6 then 9 give 6,
			// then (9 + 2*6)/3 = 7.
			prev = ok(prev) ? (w * src[i] + (p - w) * prev) / p : src[i];
			out[i] = prev;
		}
		return out;
	}

	/**
	 * Shifts a line later by shift bars; the first shift bars stay NV, and a shift at or beyond
	 * the length leaves everything NV.
	 */
	private static double[] ref(double[] src, int shift) {
		double[] out = empty(src.length);
		for (int i = shift; i < src.length; i++) {
			out[i] = src[i - shift];
		}
		return out;
	}

	private static double[] sum(double[] src, int p) {
		return sum(src, p, 1);
	}

	/** Sum of the last p values divided by div; defined once the last p values are all defined. */
	private static double[] sum(double[] src, int p, int div) {
		double[] out = empty(src.length);
		double s = 0;
		int valid = 0;
		for (int i = 0; i < src.length; i++) {
			// An undefined value restarts the window, so a result appears only after p consecutive
			// defined values.
			if (!ok(src[i])) {
				s = 0;
				valid = 0;
				continue;
			}
			s += src[i];
			valid++;
			// With p+1 defined values counted, the one that left the window is subtracted; it is
			// defined because the count only grows over consecutive defined values.
			if (valid > p) {
				s -= src[i - p];
				valid = p;
			}
			if (valid == p) {
				// With p 3 and div 1, inputs 1,2,3,4 give 6 at bar 2 and 9 at bar 3, NV before.
				out[i] = s / div;
			}
		}
		return out;
	}

	/**
	 * Highest value of the window of up to p bars ending at end; near bar 0 the window is shorter
	 * instead of undefined.
	 */
	private static double hhv(double[] src, int end, int p) {
		double m = -Double.MAX_VALUE;
		for (int i = Math.max(0, end - p + 1); i <= end; i++) {
			m = Math.max(m, src[i]);
		}
		return m;
	}

	private static double llv(double[] src, int end, int p) {
		double m = Double.MAX_VALUE;
		for (int i = Math.max(0, end - p + 1); i <= end; i++) {
			m = Math.min(m, src[i]);
		}
		return m;
	}

	private static double ratio(double a, double b, double factor) {
		// A zero denominator gives NV rather than an infinity or NaN.
		return b == 0 ? NV : a / b * factor;
	}

	/** SUM(a,p) / SUM(b,p) * 100 where both sums are defined. */
	private static double[] sumRatio(double[] a, double[] b, int p) {
		double[] sa = sum(a, p);
		double[] sb = sum(b, p);
		double[] out = empty(a.length);
		for (int i = 0; i < out.length; i++) {
			if (ok(sa[i]) && ok(sb[i])) {
				out[i] = ratio(sa[i], sb[i], 100);
			}
		}
		return out;
	}

	/** X - X shift bars ago, or with pct that change in percent of X shift bars ago. */
	private static double[] change(double[] src, int shift, boolean pct) {
		double[] out = empty(src.length);
		// The first shift bars stay NV; with pct, a close of 110 against 100 twelve bars back
		// gives 10.
		for (int i = shift; i < src.length; i++) {
			double d = src[i] - src[i - shift];
			out[i] = pct ? ratio(d, src[i - shift], 100) : d;
		}
		return out;
	}

	/** Stores a series as line 0 and its p-bar average as line 1. */
	private static void withMa(double[][] lines, double[] s, int p) {
		// The average is taken of the stored line itself, so its gaps carry over and it starts p-1
		// bars after the line does.
		lines[0] = s;
		lines[1] = ma(s, p);
	}

	// ---- indicators -------------------------------------------------------------------------

	/** VOL: two volume averages (MA periods 1 and 2) and the open interest of each bar. */
	public void calcVolume() {
		if (n == 0) {
			return;
		}
		// The periods are the first two entries of IndicatorParams.maPeriods rather than fixed
		// numbers.
		data.volumeMa[0] = ma(v, IndicatorParams.maPeriods[0]);
		data.volumeMa[1] = ma(v, IndicatorParams.maPeriods[1]);
		data.volumeMaCount = 2;
		double[] hold = new double[n];
		for (int i = 0; i < n; i++) {
			// Open interest is copied raw from each bar and has no gaps.
			hold[i] = data.bars[i].position;
		}
		data.holdValues[0] = hold;
	}

	/** MACD(12,26,9): DIF = EMA12 - EMA26, DEA = EMA(DIF,9), MACD = 2(DIF - DEA). */
	public void calcMacd() {
		if (n == 0) {
			return;
		}
		double[] e12 = ema(c, 12);
		double[] e26 = ema(c, 26);
		double[] dif = new double[n];
		for (int i = 0; i < n; i++) {
			// With defined closes both averages are defined from bar 0 and seed on the same close,
			// so DIF starts at 0 and DEA and MACD are defined throughout.
			dif[i] = e12[i] - e26[i];
		}
		double[] dea = ema(dif, 9);
		double[] macd = new double[n];
		for (int i = 0; i < n; i++) {
			macd[i] = 2 * (dif[i] - dea[i]);
		}
		data.macd[0] = dif;
		data.macd[1] = dea;
		data.macd[2] = macd;
	}

	/** KDJ(9,3,3): RSV over 9 bars, K = SMA(RSV,3,1), D = SMA(K,3,1), J = 3K - 2D. */
	public void calcKdj() {
		if (n == 0) {
			return;
		}
		double[] k = new double[n];
		double[] d = new double[n];
		double[] j = new double[n];
		// K and D start from 50 before the first bar; a first RSV of 80 gives K = (100+80)/3 = 60,
		// D = (100+60)/3 ≈ 53.33 and J ≈ 73.33.
		double pk = 50;
		double pd = 50;
		for (int i = 0; i < n; i++) {
			double hh = hhv(h, i, 9);
			double ll = llv(l, i, 9);
			// A window whose high equals its low would divide by zero, so RSV takes the middle
			// value 50.
			double rsv = hh == ll ? 50 : (c[i] - ll) / (hh - ll) * 100;
			pk = (2 * pk + rsv) / 3;
			pd = (2 * pd + pk) / 3;
			k[i] = pk;
			d[i] = pd;
			j[i] = 3 * pk - 2 * pd;
		}
		data.kdj[0] = k;
		data.kdj[1] = d;
		data.kdj[2] = j;
	}

	/** DMA(10,50): DIF = MA(C,10) - MA(C,50), AMA = MA(DIF,10). */
	public void calcDma() {
		if (n == 0) {
			return;
		}
		// DIF is defined from bar 49, where the 50-bar average starts, and AMA from bar 58.
		double[] m10 = ma(c, 10);
		double[] m50 = ma(c, 50);
		double[] dif = empty(n);
		for (int i = 0; i < n; i++) {
			if (ok(m10[i]) && ok(m50[i])) {
				dif[i] = m10[i] - m50[i];
			}
		}
		withMa(data.dma, dif, 10);
	}

	/** RSI(6,12): SMA(MAX(C-LC,0),N,1) / SMA(ABS(C-LC),N,1) * 100. */
	public void calcRsi() {
		if (n == 0) {
			return;
		}
		data.rsi[0] = rsi(6);
		data.rsi[1] = rsi(12);
	}

	private double[] rsi(int p) {
		double[] up = empty(n);
		double[] all = empty(n);
		// Bar 0 has no previous close and stays NV, so both averages seed on bar 1's change.
		for (int i = 1; i < n; i++) {
			double diff = c[i] - c[i - 1];
			up[i] = Math.max(diff, 0);
			all[i] = Math.abs(diff);
		}
		double[] su = sma(up, p, 1);
		double[] sa = sma(all, p, 1);
		double[] out = empty(n);
		for (int i = 1; i < n; i++) {
			if (ok(su[i]) && ok(sa[i])) {
				// With no movement at all the total average is 0, and RSI is set to the neutral 50
				// instead of dividing.
				out[i] = sa[i] == 0 ? 50 : su[i] / sa[i] * 100;
			}
		}
		return out;
	}

	/** ASI (accumulated swing index) and its 6-bar average. */
	public void calcAsi() {
		if (n == 0) {
			return;
		}
		double[] asi = empty(n);
		double total = 0;
		// The swing starts at bar 1, so bar 0 stays NV and the 6-bar average first appears at bar
		// 6.
		for (int i = 1; i < n; i++) {
			double lc = c[i - 1];
			double aa = Math.abs(h[i] - lc);
			double bb = Math.abs(l[i] - lc);
			double cc = Math.abs(h[i] - l[i - 1]);
			double dd = Math.abs(lc - o[i - 1]);
			double r;
			// R follows whichever of AA, BB and CC is largest; ties fall through to the last case.
			// With AA 3, BB 1, CC 2 and DD 0.4, R = 3 + 0.5 + 0.1 = 3.6.
			if (aa > bb && aa > cc) {
				r = aa + bb / 2 + dd / 4;
			} else if (bb > cc && bb > aa) {
				r = bb + aa / 2 + dd / 4;
			} else {
				r = cc + dd / 4;
			}
			// X = (C - LC) + (C - O)/2 + (LC - previous open), written out term by term.
			double x = c[i] - lc + (c[i] - o[i]) / 2 + lc - o[i - 1];
			// A zero R gives a swing of 0 instead of a division by zero; the running total is the
			// ASI.
			double si = r == 0 ? 0 : 16 * x / r * Math.max(aa, bb);
			total += si;
			asi[i] = total;
		}
		withMa(data.asi, asi, 6);
	}

	/** BIAS(6,12,24): (C - MA(C,N)) / MA(C,N) * 100. */
	public void calcBias() {
		if (n == 0) {
			return;
		}
		int[] periods = { 6, 12, 24 };
		// Each period goes to its own line: bias[0] for 6, bias[1] for 12, bias[2] for 24.
		for (int k = 0; k < 3; k++) {
			double[] m = ma(c, periods[k]);
			double[] out = empty(n);
			for (int i = 0; i < n; i++) {
				if (ok(m[i])) {
					// ratio turns a zero average into NV.
					out[i] = ratio(c[i] - m[i], m[i], 100);
				}
			}
			data.bias[k] = out;
		}
	}

	/** BOLL(20): B1 middle = MA(C,20), B2 upper = middle + 2 STD, B3 lower = middle - 2 STD. */
	public void calcBoll() {
		if (n == 0) {
			return;
		}
		int p = 20;
		double[] mid = ma(c, p);
		double[] upper = empty(n);
		double[] lower = empty(n);
		// Bands start at bar 19, the first full 20-bar window, matching where the middle line
		// becomes defined.
		for (int i = p - 1; i < n; i++) {
			double s = 0;
			for (int j = i - p + 1; j <= i; j++) {
				s += (c[j] - mid[i]) * (c[j] - mid[i]);
			}
			// The squared deviations are divided by p-1 (19), not p.
			double std = Math.sqrt(s / (p - 1));
			upper[i] = mid[i] + 2 * std;
			lower[i] = mid[i] - 2 * std;
		}
		data.boll[0] = mid;
		data.boll[1] = upper;
		data.boll[2] = lower;
	}

	/** BRAR(26): BR from highs/lows against the previous close, AR against the open. */
	public void calcBrar() {
		if (n == 0) {
			return;
		}
		double[] brUp = empty(n);
		double[] brDown = empty(n);
		// AR terms need only the same bar and are defined from bar 0, while BR terms need the
		// previous close, so AR first appears at bar 25 and BR at bar 26.
		double[] arUp = new double[n];
		double[] arDown = new double[n];
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				brUp[i] = Math.max(0, h[i] - c[i - 1]);
				brDown[i] = Math.max(0, c[i - 1] - l[i]);
			}
			arUp[i] = h[i] - o[i];
			arDown[i] = o[i] - l[i];
		}
		data.brar[0] = sumRatio(brUp, brDown, 26);
		data.brar[1] = sumRatio(arUp, arDown, 26);
	}

	/** CCI(14): (TP - MA(TP,14)) / (0.015 * mean deviation), TP = (H+L+C)/3. */
	public void calcCci() {
		if (n == 0) {
			return;
		}
		int p = 14;
		double[] tp = new double[n];
		for (int i = 0; i < n; i++) {
			tp[i] = (h[i] + l[i] + c[i]) / 3;
		}
		double[] m = ma(tp, p);
		double[] out = empty(n);
		// The deviation is the mean absolute distance of the window's typical prices from the
		// current window's average.
		for (int i = p - 1; i < n; i++) {
			double dev = 0;
			for (int j = i - p + 1; j <= i; j++) {
				dev += Math.abs(tp[j] - m[i]);
			}
			dev /= p;
			// A window of equal typical prices has zero deviation and gives 0.
			out[i] = dev == 0 ? 0 : (tp[i] - m[i]) / (0.015 * dev);
		}
		data.cci[0] = out;
	}

	/**
	 * CR(26): MID = previous (H+L)/2, CR = SUM(MAX(0,H-MID),26) / SUM(MAX(0,MID-L),26) * 100;
	 * M1..M4 = MA(CR,10/20/40/62) shifted back by N/2.5+1 bars.
	 */
	public void calcCr() {
		if (n == 0) {
			return;
		}
		double[] up = empty(n);
		double[] down = empty(n);
		for (int i = 1; i < n; i++) {
			// The midpoint is the previous bar's, so bar 0 stays NV and CR first appears at bar
			// 26.
			double mid = (h[i - 1] + l[i - 1]) / 2;
			up[i] = Math.max(0, h[i] - mid);
			down[i] = Math.max(0, mid - l[i]);
		}
		double[] cr = sumRatio(up, down, 26);
		data.cr[0] = cr;
		int[] periods = { 10, 20, 40, 62 };
		for (int k = 0; k < 4; k++) {
			// The shift is the period / 2.5 + 1 truncated: 10 gives 5, 20 gives 9, 40 gives 17 and
			// 62 gives 25.
			data.cr[k + 1] = ref(ma(cr, periods[k]), (int) (periods[k] / 2.5 + 1));
		}
	}

	/** DMI(14,6): +DI, -DI, ADX = MA(DX,6), ADXR = (ADX + ADX 6 bars ago)/2. */
	public void calcDmi() {
		if (n == 0) {
			return;
		}
		int p = 14;
		int m = 6;
		double[] tr = empty(n);
		double[] dmp = empty(n);
		double[] dmm = empty(n);
		for (int i = 1; i < n; i++) {
			// True range: the largest of the bar's range and the distances from the previous close
			// to the high and to the low.
			tr[i] = Math.max(Math.max(h[i] - l[i], Math.abs(h[i] - c[i - 1])), Math.abs(c[i - 1] - l[i]));
			double hd = h[i] - h[i - 1];
			double ld = l[i - 1] - l[i];
			// Only the larger of the two moves counts, and only when positive; equal moves give 0
			// to both.
			dmp[i] = (hd > 0 && hd > ld) ? hd : 0;
			dmm[i] = (ld > 0 && ld > hd) ? ld : 0;
		}
		double[] str = sum(tr, p);
		double[] sp = sum(dmp, p);
		double[] sm = sum(dmm, p);
		double[] pdi = empty(n);
		double[] mdi = empty(n);
		double[] dx = empty(n);
		for (int i = 0; i < n; i++) {
			// A zero true-range sum leaves the bar's DI and DX as NV instead of dividing.
			if (ok(str[i]) && str[i] != 0) {
				pdi[i] = sp[i] * 100 / str[i];
				mdi[i] = sm[i] * 100 / str[i];
				double s = pdi[i] + mdi[i];
				dx[i] = s == 0 ? 0 : Math.abs(mdi[i] - pdi[i]) / s * 100;
			}
		}
		double[] adx = ma(dx, m);
		double[] adxr = empty(n);
		// ADXR needs ADX both now and six bars back; with ADX 30 and 20 it is 25.
		for (int i = m; i < n; i++) {
			if (ok(adx[i]) && ok(adx[i - m])) {
				adxr[i] = (adx[i] + adx[i - m]) / 2;
			}
		}
		data.dmi[0] = pdi;
		data.dmi[1] = mdi;
		data.dmi[2] = adx;
		data.dmi[3] = adxr;
	}

	/** EMV(14,9): ease of movement averaged over 14 bars, MAEMV its 9-bar average. */
	public void calcEmv() {
		if (n == 0) {
			return;
		}
		int p = 14;
		double[] volMa = ma(v, p);
		double[] range = new double[n];
		for (int i = 0; i < n; i++) {
			range[i] = h[i] - l[i];
		}
		double[] rangeMa = ma(range, p);
		double[] raw = empty(n);
		for (int i = 1; i < n; i++) {
			double hl = h[i] + l[i];
			// Undefined averages and zero volume, price sum or average range would divide badly,
			// so those bars stay NV.
			if (!ok(volMa[i]) || !ok(rangeMa[i]) || v[i] == 0 || hl == 0 || rangeMa[i] == 0) {
				continue;
			}
			// Percent move of the high-plus-low sum against the previous bar's, relative to the
			// current sum.
			double mid = 100 * (hl - (h[i - 1] + l[i - 1])) / hl;
			raw[i] = mid * (volMa[i] / v[i]) * range[i] / rangeMa[i];
		}
		// The raw values are averaged over 14 bars to form EMV, and MAEMV averages that over 9.
		withMa(data.emv, ma(raw, p), 9);
	}

	/** MTM(12,6): C - C 12 bars ago, MAMTM its 6-bar average. */
	public void calcMtm() {
		if (n == 0) {
			return;
		}
		withMa(data.mtm, change(c, 12, false), 6);
	}

	/** OBV: volume added on up bars and subtracted on down bars; MAOBV its 30-bar average. */
	public void calcObv() {
		if (n == 0) {
			return;
		}
		double[] obv = new double[n];
		double total = 0;
		for (int i = 0; i < n; i++) {
			// Bar 0 adds nothing, and an unchanged close leaves the total as it was.
			if (i > 0) {
				if (c[i] > c[i - 1]) {
					total += v[i];
				} else if (c[i] < c[i - 1]) {
					total -= v[i];
				}
			}
			obv[i] = total;
		}
		withMa(data.obv, obv, 30);
	}

	/** PSY(12,6): share of up closes in the last 12 bars * 100, MAPSY its 6-bar average. */
	public void calcPsy() {
		if (n == 0) {
			return;
		}
		double[] psy = empty(n);
		// Starts at bar 12 because the 12 comparisons of bars i-11..i each read the bar before,
		// back to bar i-12.
		for (int i = 12; i < n; i++) {
			int ups = 0;
			for (int j = i - 11; j <= i; j++) {
				if (c[j] > c[j - 1]) {
					ups++;
				}
			}
			// Seven up closes out of twelve give 7 * 100 / 12 ≈ 58.33.
			psy[i] = ups * 100.0 / 12;
		}
		withMa(data.psy, psy, 6);
	}

	/** ROC(12,6): 100 (C - C 12 bars ago) / C 12 bars ago, MAROC its 6-bar average. */
	public void calcRoc() {
		if (n == 0) {
			return;
		}
		withMa(data.roc, change(c, 12, true), 6);
	}

	/**
	 * SAR(10,4,20): parabolic stop and reverse starting after 10 bars, acceleration step 4% up to
	 * 20%. sar[2] is the SAR value, sar[0] the value on rising stretches (below the price),
	 * sar[1] on falling ones.
	 */
	public void calcSar() {
		if (n == 0) {
			return;
		}
		int p = 10;
		double step = 0.04;
		double maxAf = 0.20;
		double[] sar = empty(n);
		double[] upDots = empty(n);
		double[] downDots = empty(n);
		// With fewer than 10 bars all three lines stay NV.
		if (n >= p) {
			int start = p - 1;
			// The first direction is up when bar 9 closes at or above bar 0; the stop then starts
			// at the 10-bar low and the extreme point at the 10-bar high, and the other way round
			// when down.
			boolean up = c[start] >= c[0];
			double value = up ? llv(l, start, p) : hhv(h, start, p);
			double ep = up ? hhv(h, start, p) : llv(l, start, p);
			double af = step;
			for (int i = start; i < n; i++) {
				if (i > start) {
					// The stop moves af of the way to the extreme point: stop 100, extreme 110 and
					// af 0.04 give 100.4.
					value = value + af * (ep - value);
					if (up) {
						// In a rise the stop may not pass the lower of the two previous lows; a
						// low beneath it reverses the trend.
						value = Math.min(value, Math.min(l[i - 1], i - 2 >= 0 ? l[i - 2] : l[i - 1]));
						if (l[i] < value) {
							// Reversal: the stop jumps to the extreme of the finished rise.
							up = false;
							value = ep;
							ep = l[i];
							af = step;
						} else if (h[i] > ep) {
							ep = h[i];
							// Each new high adds 0.04 to the factor, reaching the 0.20 cap after
							// four of them.
							af = Math.min(af + step, maxAf);
						}
					} else {
						value = Math.max(value, Math.max(h[i - 1], i - 2 >= 0 ? h[i - 2] : h[i - 1]));
						if (h[i] > value) {
							up = true;
							value = ep;
							ep = h[i];
							af = step;
						} else if (l[i] < ep) {
							ep = l[i];
							af = Math.min(af + step, maxAf);
						}
					}
				}
				// Bar 9 keeps the starting stop; every bar from there lands in exactly one of the
				// two dot lines.
				sar[i] = value;
				if (up) {
					upDots[i] = value;
				} else {
					downDots[i] = value;
				}
			}
		}
		data.sar[0] = upDots;
		data.sar[1] = downDots;
		data.sar[2] = sar;
	}

	/** TRIX(12,9): rate of change of the triple EMA(C,12), MATRIX its 9-bar average. */
	public void calcTrix() {
		if (n == 0) {
			return;
		}
		// The triple average is defined from bar 0 with defined closes; its one-bar percent change
		// starts at bar 1, so MATRIX starts at bar 9.
		withMa(data.trix, change(ema(ema(ema(c, 12), 12), 12), 1, true), 9);
	}

	/** VR(26,6): (2 up volume + flat volume) / (2 down volume + flat volume) * 100 over 26 bars. */
	public void calcVr() {
		if (n == 0) {
			return;
		}
		double[] upV = empty(n);
		double[] downV = empty(n);
		double[] flatV = empty(n);
		for (int i = 1; i < n; i++) {
			// Each bar's volume falls into exactly one of the three buckets and the others get 0.
			upV[i] = c[i] > c[i - 1] ? v[i] : 0;
			downV[i] = c[i] < c[i - 1] ? v[i] : 0;
			flatV[i] = c[i] == c[i - 1] ? v[i] : 0;
		}
		double[] th = sum(upV, 26);
		double[] tl = sum(downV, 26);
		double[] tq = sum(flatV, 26);
		double[] vr = empty(n);
		for (int i = 0; i < n; i++) {
			// Checking only the up sum is enough: all three lines are NV at the same bar and
			// defined elsewhere, so their sums share their gaps.
			if (ok(th[i])) {
				// Up 1000, down 500 and flat 100 give (2000 + 100) / (1000 + 100) * 100 ≈ 190.9.
				vr[i] = ratio(th[i] * 2 + tq[i], tl[i] * 2 + tq[i], 100);
			}
		}
		withMa(data.vr, vr, 6);
	}

	/** WR(10,6): 100 (HHV(H,N) - C) / (HHV(H,N) - LLV(L,N)) for N = 10 and 6. */
	public void calcWr() {
		if (n == 0) {
			return;
		}
		data.wr[0] = wr(10);
		data.wr[1] = wr(6);
	}

	private double[] wr(int p) {
		double[] out = empty(n);
		for (int i = p - 1; i < n; i++) {
			double hh = hhv(h, i, p);
			double ll = llv(l, i, p);
			// A window whose high equals its low gives 0; high 12, low 8 and close 11 give 25.
			out[i] = hh == ll ? 0 : (hh - c[i]) / (hh - ll) * 100;
		}
		return out;
	}

	// ---- by id and ranges -------------------------------------------------------------------

	/** The series of an indicator id (null lines when not computed yet). */
	public double[][] seriesOf(int indicator) {
		// Returns the ChartData's own arrays, so their lines fill in as the calc methods run.
		switch (indicator) {
		case 440: return data.volumeMa;
		case 441: return data.macd;
		case 442: return data.kdj;
		case 443: return data.dma;
		case 444: return data.rsi;
		case 445: return data.asi;
		case 446: return data.bias;
		case 447: return data.boll;
		case 448: return data.brar;
		case 449: return data.cci;
		case 450: return data.cr;
		case 451: return data.dmi;
		case 452: return data.emv;
		case 453: return data.mtm;
		case 454: return data.obv;
		case 455: return data.psy;
		case 456: return data.roc;
		case 457: return data.sar;
		case 458: return data.trix;
		case 459: return data.vr;
		case 460: return data.wr;
		default: return null;
		}
	}

	/** Computes the series of an indicator id unless they are there already. */
	public void calculate(int indicator) {
		double[][] series = seriesOf(indicator);
		if (n == 0 || series == null || (series[0] != null && (indicator != 440 || data.holdValues[0] != null))) {
			return;
		}
		switch (indicator) {
		case 440: calcVolume(); break;
		case 441: calcMacd(); break;
		case 442: calcKdj(); break;
		case 443: calcDma(); break;
		case 444: calcRsi(); break;
		case 445: calcAsi(); break;
		case 446: calcBias(); break;
		case 447: calcBoll(); break;
		case 448: calcBrar(); break;
		case 449: calcCci(); break;
		case 450: calcCr(); break;
		case 451: calcDmi(); break;
		case 452: calcEmv(); break;
		case 453: calcMtm(); break;
		case 454: calcObv(); break;
		case 455: calcPsy(); break;
		case 456: calcRoc(); break;
		case 457: calcSar(); break;
		case 458: calcTrix(); break;
		case 459: calcVr(); break;
		case 460: calcWr(); break;
		default: break;
		}
	}

	/**
	 * Sets subMaxValue/subMinValue to the range of the indicator's series over bars start..end
	 * (inclusive), computing the series first if needed. Volume ranges from 0 to the largest
	 * volume or volume average; SAR includes the bars' highs and lows it is drawn over. With no
	 * value in the window both are 0.
	 */
	public void updateRange(int indicator, int start, int end) {
		calculate(indicator);
		double max = -Double.MAX_VALUE;
		double min = Double.MAX_VALUE;
		int from = Math.max(0, start);
		// Clamping to the bars keeps every index valid; an empty or inverted window runs no loop.
		int to = Math.min(end, n - 1);
		if (indicator == 440) {
			min = 0;
			for (int i = from; i <= to; i++) {
				max = Math.max(max, data.bars[i].volume);
			}
		} else if (indicator == 457) {
			for (int i = from; i <= to; i++) {
				max = Math.max(max, data.bars[i].high);
				min = Math.min(min, data.bars[i].low);
			}
		}
		double[][] series = seriesOf(indicator);
		if (series != null) {
			// For SAR only the combined line sar[2] is scanned, since the up and down dots hold
			// the same values.
			int lines = indicator == 457 ? 1 : series.length;
			for (int k = 0; k < lines; k++) {
				double[] s = indicator == 457 ? data.sar[2] : series[k];
				if (s == null) {
					continue;
				}
				// The i < s.length check covers lines shorter than the window.
				for (int i = from; i <= to && i < s.length; i++) {
					if (ok(s[i])) {
						max = Math.max(max, s[i]);
						min = Math.min(min, s[i]);
					}
				}
			}
		}
		// A window with no values leaves the start values in place, and both ends become 0.
		if (max == -Double.MAX_VALUE || min == Double.MAX_VALUE) {
			max = 0;
			min = 0;
		}
		data.subMaxValue = max;
		data.subMinValue = min;
	}

	/**
	 * Sets maxPrice/minPrice to the range of the bars' highs and lows and of the computed MA
	 * lines over bars start..end (inclusive). A flat range is widened by 1% so it has a height.
	 */
	public void updatePriceRange(int start, int end) {
		double max = -Double.MAX_VALUE;
		double min = Double.MAX_VALUE;
		int from = Math.max(0, start);
		int to = Math.min(end, n - 1);
		for (int i = from; i <= to; i++) {
			max = Math.max(max, data.bars[i].high);
			min = Math.min(min, data.bars[i].low);
			// Only the first maCount lines are used, and never more than maValues holds.
			for (int k = 0; k < data.maCount && k < data.maValues.length; k++) {
				double[] m = data.maValues[k];
				if (m != null && i < m.length && ok(m[i])) {
					max = Math.max(max, m[i]);
					min = Math.min(min, m[i]);
				}
			}
		}
		if (max == -Double.MAX_VALUE) {
			max = 0;
			min = 0;
		}
		if (max == min) {
			// A flat 50 becomes 49.5 to 50.5, and a flat 0 becomes -1 to 1.
			double pad = max == 0 ? 1 : Math.abs(max) * 0.01;
			max += pad;
			min -= pad;
		}
		data.maxPrice = max;
		data.minPrice = min;
	}
}
