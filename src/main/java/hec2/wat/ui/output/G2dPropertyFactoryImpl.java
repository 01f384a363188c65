/*
 * Turns lists of paired data containers into per-curve plot styles, giving one entry per curve in
 * list order and a null entry for each curve marked hidden. Point styles pick the first palette
 * long enough for the total curve count and shrink symbols as that count grows. Line styles draw
 * from a palette stripped of colours near the percentile green. The named-style method starts from
 * the plain line styles, then recolours, widens and repatterns them for the percentile and
 * all-realization styles.
 */
package hec2.wat.ui.output;

import hec.gfx2d.G2dLineProperties;
import hec.io.PairedDataContainer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import rma.util.RmaDrawConst;

public class G2dPropertyFactoryImpl implements G2dPropertyFactory {

    /**
     * These two names serve both as style names for buildLineProperties with a style and as the
     * first-label prefixes the frequency viewer uses to sort its non-collection curves.
     */
    public static final String FREQUENCY = "Percentile";
    public static final String ALL_REALIZATIONS = "All Realizations";
    /**
     * Reserved for percentile curves; the plain line colours are filtered to stay away from it.
     */
    public static final Color FREQ_COLOR = Color.GREEN.darker();

    /**
     * getSymbolSize never returns less than this minimum, and it returns the default for ten or
     * fewer symbols.
     */
    public final static float MINIMUM_SYM_SIZE = 2.5f;
    public final static float DEFAULT_SYM_SIZE = 7f;

    @Override
    public List<G2dLineProperties> buildPointProperties(final List<PairedDataContainer> pdcList)
    {
        Vector<G2dLineProperties> retval = new Vector<>();
        final int[] favSymbols = {0, 1, 2, 3, 4};

        // The total counts every curve, hidden ones included, because it decides both the palette
        // and the symbol size.
        int total = 0;
        for(int i = 0; i < pdcList.size(); i++){
            final PairedDataContainer pdc = pdcList.get(i);
            total += pdc.numberCurves;
        }

        final Color[] colors;
        final Color[] lineColors;
        // Palettes are tried in the order listed, and the first one long enough is used; past the
        // last one, fills and outlines come from different palettes and colours repeat by index
        // modulo palette length.
        if(total <= ColorPalettes.BOYNTON_COLORS.length) {
            colors = ColorPalettes.BOYNTON_COLORS;
            lineColors = ColorPalettes.BOYNTON_COLORS;
        } else if(total <= ColorPalettes.WAD_COLORS.length) {
            colors = ColorPalettes.WAD_COLORS;
            lineColors = ColorPalettes.WAD_COLORS;
        } else if(total <= ColorPalettes.I_WANT_HUE.length) {
            colors = ColorPalettes.I_WANT_HUE;
            lineColors = ColorPalettes.I_WANT_HUE;
        } else {
            colors = ColorPalettes.I_WANT_HUE;
            lineColors = ColorPalettes.WAD_COLORS;
        }
        final float symbolSize = getSymbolSize(total);
        int count = 0;

        for(PairedDataContainer plotPDC: pdcList) {
            for(int j = 0; j < plotPDC.numberCurves; j++) {
                // The counter advances for hidden curves too, so a curve keeps the same colour and
                // symbol whether or not earlier curves are hidden.
                if(plotPDC.curveVisible != null && plotPDC.curveVisible.length > j && !plotPDC.curveVisible[j]){
                    retval.add(null);
                } else {
                    G2dLineProperties lp = buildPointProperties(colors, count, lineColors, symbolSize, favSymbols);
                    retval.add(lp);
                }
                count++;
            }
        }
        return retval;
    }

    @Override
    public List<G2dLineProperties> buildLineProperties(final List<PairedDataContainer> pdcList)
    {
        Vector<G2dLineProperties> retval = new Vector<>();
        int count = 0;
        int total = 0;
        for(int i = 0; i < pdcList.size(); i++){
            final PairedDataContainer pdc = pdcList.get(i);
            total += pdc.numberCurves;
        }
        // Colours close to FREQ_COLOR are removed so that ordinary lines cannot be mistaken for
        // the green percentile curves.
        List<Color> lColors = generateLineColors(total, Arrays.asList(new Color[]{FREQ_COLOR}));
        Color[] lineColors = lColors.toArray(new Color[lColors.size()]);

        for(PairedDataContainer plotPDC: pdcList) {
            for(int j = 0; j < plotPDC.numberCurves; j++) {
                if(plotPDC.curveVisible != null && plotPDC.curveVisible.length > j && !plotPDC.curveVisible[j]){
                    retval.add(null);
                } else {
                    G2dLineProperties lp = buildLineProperties(count,lineColors);
                    retval.add(lp);
                }
                count++;
            }
        }
        return retval;
    }

    public G2dLineProperties buildPointProperties(final Color[] colors, int count, final Color[] lineColors,
                                                  final float symbolSize, final int[] favSymbols)
    {
        G2dLineProperties  lp = new G2dLineProperties();
        // Each attribute cycles by index: with five symbols, curve 7 gets symbol type 2, and with
        // a palette of 20 colours, curve 23 gets colour 3.
        lp._pointFillColor = colors[count % colors.length];
        lp._pointLineColor =  lineColors[count % lineColors.length];
        lp._symbolSize = symbolSize;
        lp._symbolType = favSymbols[count % favSymbols.length];
        lp._drawLine = false;
        lp._drawPoints = true;
        return lp;
    }

    public G2dLineProperties buildLineProperties(int count, final Color[] lineColors)
    {
        G2dLineProperties  lp = new G2dLineProperties();
        lp._lineColor = lineColors[count% lineColors.length];
        lp._pointFillColor = lp._lineColor;
        lp._pointLineColor = lp._lineColor;
        lp._drawLine = true;
        lp._drawPoints = false;
        return lp;
    }

    /**
     * Above ten symbols the size is 8 minus log10 of the count: 11 gives about 6.96, 100 gives 6
     * and 1000 gives 5. From about 316,000 symbols the result reaches the 2.5 floor.
     */
    private float getSymbolSize(int numberOfSymbols)
    {
        float symbolSize = DEFAULT_SYM_SIZE;
        if (numberOfSymbols > 10)
        {
            symbolSize = (float) (8.0 - Math.log10(numberOfSymbols));
            if (symbolSize < MINIMUM_SYM_SIZE)
            {
                symbolSize = MINIMUM_SYM_SIZE;
            }
        }
        return symbolSize;
    }

    @Override
    public List<G2dLineProperties> buildPointProperties(final List<PairedDataContainer> pdcs, String styleName)
    {
        //there are no style settings for points, so the style name is ignored and the plain line properties are returned
        return buildLineProperties(pdcs);
    }

    @Override
    public List<G2dLineProperties> buildLineProperties(final List<PairedDataContainer> pdcs, String styleName)
    {
        List<G2dLineProperties> retval = new ArrayList<>();
        // Widths are scaled from the default a new G2dLineProperties carries, hidden curves stay
        // null, and an unknown style name falls back to plain line properties.
        switch (styleName) {
            case FREQUENCY:
                retval = buildLineProperties(pdcs);
                for (G2dLineProperties prop : retval) {
                    if (prop == null) {
                        continue;
                    }
                    prop._lineColor = FREQ_COLOR;
                    prop._lineWidth = prop._lineWidth*2;
                    prop._lineStylePattern = RmaDrawConst.DASH_STYLE_PATTERN;
                }
                //set the line to be dashed
                break;
            case ALL_REALIZATIONS:
                retval = buildLineProperties(pdcs);
                for (G2dLineProperties prop : retval) {
                    if (prop == null) {
                        continue;
                    }
                    prop._lineColor =  Color.BLACK;
                    prop._lineWidth = prop._lineWidth*3;
                    prop._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
                }
                //set the line to be solid
                break;
            default:
                retval = buildLineProperties(pdcs);
                break;
        }
        return retval;
    }

    /**
     * Starts from the first palette with both exclusion filters applied for each excluded colour.
     * The filtered second palette is appended only when too few colours remain. The result can
     * still be shorter than count, in which case buildLineProperties reuses colours by modulo.
     */
    private List<Color> generateLineColors(int count, final List<Color> excludes) {
        List<Color> colors = new ArrayList<>(Arrays.asList(ColorPalettes.BOYNTON_COLORS));
        for(Color exclude:excludes) {
            colors = ColorUtils.excludeByColor(colors, exclude, .075f);
            colors = ColorUtils.excludeByHsvDist(colors, exclude, 0.1f);
        }
        if(colors.size() < count) {
            List<Color> iwantcolors = new ArrayList<>(Arrays.asList(ColorPalettes.I_WANT_HUE));
            for(Color exclude:excludes) {
                iwantcolors = ColorUtils.excludeByColor(iwantcolors, exclude, .075f);
                iwantcolors = ColorUtils.excludeByHsvDist(iwantcolors, exclude, 0.1f);
            }
            colors.addAll(iwantcolors);
        }
        return colors;
    }
}
