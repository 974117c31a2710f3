/*
 * Draws an eight-axis radar chart that compares the host and visitor teams' match statistics.
 * Above the chart it shows a colored legend square and the team name for each team, and at each
 * axis tip it shows a label and both teams' values. refreshData pulls names and stats from
 * FavoriteDataManager into parallel eight-slot arrays, measures the value text and rebuilds the
 * two filled polygons. onSizeChanged recomputes the center and radius and rebuilds the polygons
 * only when that geometry moves. onDraw just paints the prepared paths and arrays, and slot k of
 * every eight-slot array always refers to the same axis and statistic.
 */
package com.dradelia.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dradelia.news.R;
import com.dradelia.news.model.MatchDetail;
import com.dradelia.news.model.MatchStats;
import com.dradelia.news.task.favorite.data.FavoriteDataManager;
import com.dradelia.news.utils.WeekUtils;

public class FavoriteDataRadar8View extends View {
	
    /**
     * Index 0 is the host team and index 1 the visitor in every two-slot array here, matching the
     * colors table; each legend square and chart polygon is painted with a fill and then a stroke
     * paint.
     */
    private final Path[] legendPaths;
    private final Path[] dataPaths;

    private final Paint labelPaint;
    private final Paint titlePaint;
    private final Paint gridPaint;
    private final Paint separatorPaint;
    private final Paint leftValuePaint;
    private final Paint rightValuePaint;
    private final Paint[] legendFills;
    private final Paint[] legendStrokes;
    private final Paint[] dataFills;
    private final Paint[] dataStrokes;

    /**
     * Both are pixels: gap is the horizontal spacing between the separator and the two values, and
     * textOffset is how far below an axis label the value line's baseline sits.
     */
    private final float gap;
    private final float textOffset;

    private final float[] firstValues;
    private final float[] secondValues;
    /**
     * values[0] and values[1] are the same arrays as firstValues and secondValues, so writing
     * through values fills them; a value of 1.0 puts the vertex on the outermost grid ring.
     */
    private final float[][] values;

    /**
     * Label half widths are measured once in the constructor, because labels never change; value
     * widths are measured again on every refresh and hold host values only.
     */
    private final float[] labelHalfWidths;
    private final float[] valueWidths;
    private final String[] labels;
    /**
     * Only slots 0 and 1 are ever set or read, one per team title.
     */
    private final int[] titleXs;

    private final int titleY;

    private final String[] leftValues;
    private final String[] rightValues;
    /**
     * Aliases leftValues (host) and rightValues (visitor), so refreshData can fill both through
     * one loop over teams.
     */
    private final String[][] valueTexts;

    private static final float sqrtHalf = (float) Math.sqrt(0.5f);

    /**
     * Entry k is the x component of axis k, and entry (k + 6) % 8 is its y component. Axis 0 gives
     * (0, -1), straight up in screen coordinates, and axis 2 gives (1, 0), to the right, so the
     * eight axes run clockwise from the top, 45 degrees apart.
     */
    private static final float[] unitVectors = new float[]{
            0.0f,sqrtHalf,1.0f,sqrtHalf, 0, -sqrtHalf, -1.0f,-sqrtHalf
    };

    // 一队和二队的颜色
    private static final int[] colors = new int[]{
            0xffe44b69, 0xff3d96ed
    };

    private final String[] titles;

    /**
     * Zero until the first onSizeChanged. radius holds the full min(width, height below title),
     * and drawing uses a quarter of it.
     */
    private int centerX;
    private int centerY;
    private int radius;

    public FavoriteDataRadar8View(Context context) {
        this(context, null);
    }

    /**
     * Builds every paint and legend square, measures the fixed labels and then calls refreshData,
     * so FavoriteDataManager must already hold team info when the view is created. At that point
     * the geometry is still zero, so the polygons built here collapse onto the origin until
     * onSizeChanged rebuilds them.
     */
    public FavoriteDataRadar8View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gap = WeekUtils.getPixelByDip(3.0f);
        textOffset = WeekUtils.getPixelByDip(14.0f);
        legendPaths = new Path[2];
        dataPaths = new Path[2];
        titlePaint = new Paint();
        gridPaint = new Paint();
        legendFills = new Paint[2];
        legendStrokes = new Paint[2];
        dataFills = new Paint[2];
        dataStrokes = new Paint[2];
        labelPaint = new Paint();
        separatorPaint = new Paint();
        leftValuePaint = new Paint();
        rightValuePaint = new Paint();
        labels = new String[8];
        titleXs = new int[8];
        firstValues = new float[8];
        secondValues = new float[8];
        values = new float[][]{firstValues, secondValues};
        labelHalfWidths = new float[8];
        valueWidths = new float[8];
        leftValues = new String[8];
        rightValues = new String[8];
        valueTexts = new String[][]{leftValues, rightValues};
        titles = new String[8];

        // 图例点的坐标
        final int[] legendXs = new int[]{15, 106};
        // 图例的Y坐标
        titleY =WeekUtils.getPixelByDip(27);
        // Each legend square spans 19 to 26 dp vertically, so it ends just above the 27 dp title
        // baseline.
        final int legendY = WeekUtils.getPixelByDip(19);
        // 图例点的大小
        final int legendSize = WeekUtils.getPixelByDip(7);
        // 文字颜色
        final int textColor = 0xff666666;
        final int gridLineWidth = WeekUtils.getPixelByDip(1);
        final int dataLineWidth = WeekUtils.getPixelByDip(2);

        // Slots follow the axes clockwise from the top: slot 0 at the top, 2 at the right, 4 at
        // the bottom and 6 at the left. refreshData fills values and value texts using these same
        // slot numbers.
        labels[6] = WeekUtils.getFormattedString(R.string.radar_corners);
        labels[5] = WeekUtils.getFormattedString(R.string.radar_fouls);
        labels[3] = WeekUtils.getFormattedString(R.string.radar_goals);
        labels[4] = WeekUtils.getFormattedString(R.string.radar_lost_goals);
        labels[0] = WeekUtils.getFormattedString(R.string.radar_possession);
        labels[2] = WeekUtils.getFormattedString(R.string.radar_shoot);
        labels[1] = WeekUtils.getFormattedString(R.string.radar_dangerous_attacks);
        labels[7] = WeekUtils.getFormattedString(R.string.radar_shots_blocked);

        // Each title starts 13 dp right of its legend square's left edge (15 + 13 = 28, 106 + 13 =
        // 119), which clears the 7 dp square.
        titleXs[0] = WeekUtils.getPixelByDip(28);
        titleXs[1] = WeekUtils.getPixelByDip(119);

        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(WeekUtils.getPixelByDip(12));
        titlePaint.setColor(0xff666666);

        for (int i = 0; i < legendPaths.length; i++) {
            final Path legendPath = new Path();
            final int x = WeekUtils.getPixelByDip(legendXs[i]);
            // Traces the square down, right, up and back to the start, so one closed outline
            // serves for both the fill and the stroke.
            legendPath.moveTo(x, legendY);
            legendPath.lineTo(x, legendY + legendSize);
            legendPath.lineTo(x + legendSize, legendY + legendSize);
            legendPath.lineTo(x + legendSize, legendY);
            legendPath.lineTo(x, legendY);

            final Paint legendFill = new Paint();
            legendFill.setColor(colors[i]);
            legendFill.setAntiAlias(true);
            legendFill.setStyle(Paint.Style.FILL);
            // Alpha 102 of 255 is 40% opacity, so both polygons stay visible where they overlap.
            legendFill.setAlpha(102);

            final Paint legendStroke = new Paint();
            legendStroke.setStrokeWidth(gridLineWidth);
            legendStroke.setColor(colors[i]);
            legendStroke.setAntiAlias(true);
            legendStroke.setStyle(Paint.Style.STROKE);

            legendPaths[i] = legendPath;
            legendFills[i] = legendFill;
            legendStrokes[i] = legendStroke;

        }

        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(WeekUtils.getPixelByDip(13));
        labelPaint.setColor(textColor);

        separatorPaint.setAntiAlias(true);
        separatorPaint.setTextSize(WeekUtils.getPixelByDip(13));
        separatorPaint.setColor(0xff999999);

        leftValuePaint.setAntiAlias(true);
        leftValuePaint.setTextSize(WeekUtils.getPixelByDip(11));
        leftValuePaint.setColor(colors[0]);

        rightValuePaint.setAntiAlias(true);
        rightValuePaint.setTextSize(WeekUtils.getPixelByDip(11));
        rightValuePaint.setColor(colors[1]);

        final Rect textBounds = new Rect();
        for (int i = 0; i < 8; i++) {
            // onDraw subtracts these half widths to center each label on its axis tip.
            labelPaint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
            labelHalfWidths[i] = textBounds.width() / 2f;
        }
        gridPaint.setStrokeWidth(gridLineWidth);
        gridPaint.setColor(0xffececec);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);

        for (int i = 0; i < dataPaths.length; i++) {
            final Path dataPath = new Path();

            final Paint dataFill = new Paint();
            dataFill.setColor(colors[i]);
            dataFill.setAntiAlias(true);
            dataFill.setStyle(Paint.Style.FILL);
            dataFill.setAlpha(102);

            final Paint dataStroke = new Paint();
            dataStroke.setStrokeWidth(dataLineWidth);
            dataStroke.setColor(colors[i]);
            dataStroke.setAntiAlias(true);
            dataStroke.setStyle(Paint.Style.STROKE);

            dataPaths[i] = dataPath;
            dataFills[i] = dataFill;
            dataStrokes[i] = dataStroke;
        }

        refreshData();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Shadows the field with a quarter of it. For example, with w = 1080 and 819 px below the
        // title, this.radius is 819, the outer ring sits 204.75 px from the center and the labels
        // sit at 1.5 times that, about 307 px.
        final float radius = this.radius * 0.25f;

        for (int i = 0; i < unitVectors.length; i++) {
            // 索引偏移 6（即 -90°）得到纵坐标分量
            final int previous = (i + 6) % unitVectors.length;
            // Each grid edge joins axis i's vertex to the next axis's vertex, and nextNext is the
            // y index for that next axis under the same +6 offset.
            final int next = (i + 1) % unitVectors.length;
            final int nextNext = (next + 6) % unitVectors.length;

            // Draws five concentric octagons at 20, 40, 60, 80 and 100 percent of the radius.
            for (int j = 1; j <= 5; j++) {
                final float stepRadius = radius * j / 5.0f;
                canvas.drawLine(
                        centerX + unitVectors[i] * stepRadius,
                        centerY + unitVectors[previous] * stepRadius,
                        centerX + unitVectors[next] * stepRadius,
                        centerY + unitVectors[nextNext] * stepRadius,
                        gridPaint
                );
            }

            final float dx = unitVectors[i] * radius;
            final float dy = unitVectors[previous] * radius;
            // Draws a spoke from the outer ring's vertex back to the center.
            canvas.drawLine(centerX + dx, centerY + dy, centerX, centerY, gridPaint);

            final float labelX = centerX + unitVectors[i] * radius * 1.5f;
            final float labelY = centerY + unitVectors[previous] * radius * 1.5f;

            // The label is centered on the tip. The value line sits textOffset below it, with "|"
            // starting gap/2 left of the tip, the visitor value starting gap to the right, and the
            // host value ending gap to the left by subtracting its measured width.
            canvas.drawText(labels[i], labelX - labelHalfWidths[i], labelY, labelPaint);
            canvas.drawText("|", labelX - gap / 2f, labelY + textOffset, separatorPaint);
            canvas.drawText(rightValues[i], labelX + gap, labelY + textOffset, rightValuePaint);
            canvas.drawText(leftValues[i], labelX - gap - valueWidths[i], labelY + textOffset, leftValuePaint);
        }

        // For each team this paints the legend fill and outline, then the polygon fill and
        // outline, then the title if it is non-empty; team 1 is painted last, so it lies on top
        // where the polygons overlap.
        for (int i = 0; i < 2; i++) {
            canvas.drawPath(legendPaths[i], legendFills[i]);
            canvas.drawPath(legendPaths[i], legendStrokes[i]);
            canvas.drawPath(dataPaths[i], dataFills[i]);
            canvas.drawPath(dataPaths[i], dataStrokes[i]);
            if (WeekUtils.notEmpty(titles[i])) {
                canvas.drawText(titles[i], titleXs[i], titleY, titlePaint);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The chart area is everything below titleY, and centerY is the middle of that band. For
        // example, h = 900 and titleY = 81 give excessive 819 and centerY 409 + 81 = 490.
        final int excessive = h - titleY;
        final int centerX = w / 2;
        final int centerY = excessive / 2 + titleY;
        final int radiusExclusion = Math.min(w, excessive);

        // Rebuilds only when the center or radius actually moves, since refreshData already built
        // the paths for the current geometry.
        if (this.centerX != centerX || this.centerY != centerY || this.radius != radiusExclusion) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radiusExclusion;
            rebuildDataPaths();
        }
    }

    /**
     * Turns each team's eight fractions into a closed polygon, placing vertex j along axis j at a
     * quarter of the radius times values[i][j]. For example, 0.5 on axis 2 with a quarter radius
     * of 200 puts the vertex 100 px right of the center.
     */
    private void rebuildDataPaths() {
        final float radius = this.radius * 0.25f;
        for (int i = 0; i < 2; i++) {
            // The path objects are reused across refreshes, so clearing them keeps old polygons
            // from piling up.
            dataPaths[i].reset();
            for (int j = 0; j < 8; j++) {
                // (j + 8 - 2) % 8 equals (j + 6) % 8, the same y index onDraw uses; adding 8 keeps
                // the sum non-negative before the modulo.
                final int uvIndex = (j + unitVectors.length - 2) % unitVectors.length;
                final float x = centerX + unitVectors[j] * radius * values[i][j];
                final float y = centerY + unitVectors[uvIndex] * radius * values[i][j];
                if (j == 0) {
                    dataPaths[i].moveTo(x, y);
                } else {
                    dataPaths[i].lineTo(x, y);
                }
            }
            dataPaths[i].close();
        }
    }

    /**
     * Reloads team names and stats, parses each percent string into a polygon fraction,
     * re-measures the host value widths, rebuilds the paths against the current geometry and
     * requests a redraw. getTeamInfo, both team stat objects and every host value string must be
     * non-null here, because all of them are dereferenced.
     */
    public void refreshData(){

        titles[0] = FavoriteDataManager.getInstance().getHostName();
        titles[1] = FavoriteDataManager.getInstance().getVisitName();

        MatchDetail matchBaseInfo = FavoriteDataManager.getInstance().getTeamInfo();
        MatchStats[] matchStatsInfo = new MatchStats[2];
        matchStatsInfo[0] = matchBaseInfo.getHostTeamStatVo();
        matchStatsInfo[1] = matchBaseInfo.getVisitTeamStatVo();

        // Writes go through valueTexts and values, which alias the left/right and first/second
        // arrays, so team 0 fills the left-hand numbers and team 1 the right-hand ones.
        for (int i=0;i<2;i++){
            // 实际数值
            valueTexts[i][6] = matchStatsInfo[i].getCorners();
            valueTexts[i][1] = matchStatsInfo[i].getDangerousAttacks();
            valueTexts[i][5] = matchStatsInfo[i].getFouls();
            valueTexts[i][3] = matchStatsInfo[i].getGoals();
            valueTexts[i][4] = matchStatsInfo[i].getLostGoals();
            valueTexts[i][0] = matchStatsInfo[i].getPossession();
            valueTexts[i][2] = matchStatsInfo[i].getGoalAttempts();
            valueTexts[i][7] = matchStatsInfo[i].getShootsBlocked();
            // 雷达图占比
            values[i][6] = WeekUtils.parseFloat(matchStatsInfo[i].getCornersPercent());
            values[i][1] = WeekUtils.parseFloat(matchStatsInfo[i].getDangerousAttacksPercent());
            values[i][5] = WeekUtils.parseFloat(matchStatsInfo[i].getFoulsPercent());
            values[i][3] = WeekUtils.parseFloat(matchStatsInfo[i].getGoalsPercent());
            values[i][4] = WeekUtils.parseFloat(matchStatsInfo[i].getLostGoalsPercent());
            values[i][0] = WeekUtils.parseFloat(matchStatsInfo[i].getPossessionPercent());
            values[i][2] = WeekUtils.parseFloat(matchStatsInfo[i].getGoalAttemptsPercent());
            values[i][7] = WeekUtils.parseFloat(matchStatsInfo[i].getShootsBlockedPercent());
        }


        final Rect textBounds = new Rect();
        for (int i = 0; i < 8; i++) {
            // Only host values need widths, because they are right-aligned to end gap left of the
            // tip, while visitor values start at a fixed offset.
            leftValuePaint.getTextBounds(leftValues[i], 0, leftValues[i].length(), textBounds);
            valueWidths[i] = textBounds.width();
        }
        rebuildDataPaths();
        invalidate();
    }

}
