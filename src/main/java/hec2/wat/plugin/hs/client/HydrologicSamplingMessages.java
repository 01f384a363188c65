/*
 * Resolves display text for the plugin's client code from one resource bundle, which is loaded
 * once when the class is initialized and cached in a static field. The static getString looks up a
 * key in that bundle; when no entry exists it returns the key wrapped in exclamation marks instead
 * of throwing. Every other public member is a String key constant in the dotted form the bundle
 * uses, which callers can pass to getString instead of spelling the key inline. The class holds no
 * mutable state and cannot be instantiated, so the cached bundle is the only state that lookups
 * share.
 */
package hec2.wat.plugin.hs.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A class that wraps a ResourceBundle.  This makes it easy to retrieve strings from the
 * ResourceBundle.
 *
 */
public class HydrologicSamplingMessages {
    /**
     * Base name given to ResourceBundle.getBundle. It names a resource in the hec2.wat.plugin.hs
     * package, not this class's client package, so the bundle's class or properties file must sit
     * under that path on the classpath. Because this is a compile-time constant, its value is
     * already fixed when RESOURCE_BUNDLE is initialized, whatever the declaration order.
     */
    private static final String BUNDLE_NAME = "hec2.wat.plugin.hs.HydrologicSampling";
    /**
     * Loaded once, during static initialization, with the default locale current at that moment
     * and the class loader of this class. Later calls to Locale.setDefault do not change which
     * bundle is used. If no bundle with this base name can be found, getBundle throws
     * MissingResourceException here. Class initialization then fails with
     * ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
     * Reading one of the String key constants below does not trigger that initialization, because
     * constant values are inlined at the use site. The first getString call does trigger it.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * The class exposes only static members, and this private constructor stops it from being
     * instantiated or subclassed from outside.
     */
    private HydrologicSamplingMessages() {

    }

    /**
     * Returns the bundle's text for key, searching the locale-specific bundle first and then its
     * parents. Only MissingResourceException is caught. A null key still throws
     * NullPointerException from ResourceBundle.getString. An entry whose value is not a String
     * throws ClassCastException. If the bundle failed to load during class initialization, this
     * call fails before the lookup runs. The returned text is passed back exactly as stored, with
     * no formatting applied.
     */
    public static String getString(String key) {
        try {
            // Example: getString(HS_EDITOR_TITLE) looks up the key "HSEditor.Title" in the cached
            // bundle and, if some bundle in the parent chain defines it, returns that entry's
            // text.
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // The char '!' followed by a String concatenates as text rather than as a number, so a
            // missing key "HSPlot.Alt" comes back as "!HSPlot.Alt!". A mistyped constant or a
            // missing bundle entry therefore shows up as marker text in the interface rather than
            // as an exception. Callers cannot tell this result apart from a real entry except by
            // the surrounding exclamation marks.
            return '!' + key + '!';
        }
    }

    /**
     * Each constant from here down is a key for getString. The value must match a bundle entry
     * character for character, because ResourceBundle keys are case-sensitive. Changing a value
     * only takes effect in a calling class after that class is recompiled, since compile-time
     * String constants are copied into the callers' class files. These first keys use the
     * "HSPlugin" prefix, unlike most of the later groups.
     */
    public final static String HS_PLUGIN_POI_NAME = "HSPlugin.POI.Name";
    public final static String HS_PLUGIN_POI_DESC = "HSPlugin.POI.Desc";
    public final static String HS_PLUGIN_POI_SHORT = "HSPlugin.POI.Short";
    /**
     * Keys under the HSPlugin.Actn segment. PlotA through PlotF, plus PlotAA, are separate
     * entries. For example, HS_PLUGIN_ACTN_PLOTAA resolves "HSPlugin.Actn.PlotAA", which has no
     * connection to the key for PlotA.
     */
    public final static String HS_PLUGIN_ACTN_EDIT = "HSPlugin.Actn.Edit";
    public final static String HS_PLUGIN_ACTN_RENAME = "HSPlugin.Actn.Rename";
    public final static String HS_PLUGIN_ACTN_SAVEAS = "HSPlugin.Actn.SaveAs";
    public final static String HS_PLUGIN_ACTN_DELETE = "HSPlugin.Actn.Delete";
    public final static String HS_PLUGIN_ACTN_PLOTA = "HSPlugin.Actn.PlotA";
    public final static String HS_PLUGIN_ACTN_PLOTAA = "HSPlugin.Actn.PlotAA";
    public final static String HS_PLUGIN_ACTN_PLOTB = "HSPlugin.Actn.PlotB";
    public final static String HS_PLUGIN_ACTN_PLOTC = "HSPlugin.Actn.PlotC";
    public final static String HS_PLUGIN_ACTN_PLOTD = "HSPlugin.Actn.PlotD";
    public final static String HS_PLUGIN_ACTN_PLOTE = "HSPlugin.Actn.PlotE";
    public final static String HS_PLUGIN_ACTN_PLOTF = "HSPlugin.Actn.PlotF";
    /**
     * Keys under the "HSPane" prefix end in Title or Messg. These entries come in pairs, so a
     * lookup for one half of a pair does not return the other half.
     */
    public final static String HS_PANE_EXISTS_TITLE = "HSPane.Exists.Title";
    public final static String HS_PANE_EXISTS_MESSG = "HSPane.Exists.Messg";
    public final static String HS_PANE_CONFDEL_TITLE = "HSPane.ConfDel.Title";
    public final static String HS_PANE_CONFDEL_MESSG = "HSPane.ConfDel.Messg";
    public final static String HS_PANE_CONFDELFILE_MESSG = "HSPane.ConfDelFile.Messg";
    /**
     * The constant names in this group say TIMEWINDOW, but the keys are plain "HSPanel.Label"
     * entries such as "HSPanel.Label.Basin". To find where a piece of text is defined or used,
     * search by the key string, not by the constant name.
     */
    public final static String HS_PANEL_TIMEWINDOW_BASIN = "HSPanel.Label.Basin";
    public final static String HS_PANEL_TIMEWINDOW_LABEL = "HSPanel.Label.TimeWindow";
    public final static String HS_PANEL_TIMEWINDOW_IND = "HSPanel.Label.Independent";
    public final static String HS_PANEL_TIMEWINDOW_KEYLOC = "HSPanel.Label.KeyLoc";
    /**
     * Key "HSPanel.Label.DurationPanel". It has its own bundle entry, separate from
     * "HSPanel.Label.Durat" and "HSPanel.Lable.Durations", which appear further down.
     */
    public final static String HS_PANEL_DURATION_PARAMETER_LABEL = "HSPanel.Label.DurationPanel";
    /**
     * The NoCcp and NoCcpFcst keys each come as Title/Messg pairs. The last two keys in the group
     * exist only as Messg entries with no matching Title key here.
     */
    public final static String HS_PANE_NOCCP_TITLE = "HSPane.NoCcp.Title";
    public final static String HS_PANE_NOCCP_MESSG = "HSPane.NoCcp.Messg";
    public final static String HS_PANE_NOCCPFCST_TITLE = "HSPane.NoCcpFcst.Title";
    public final static String HS_PANE_NOCCPFCST_MESSG = "HSPane.NoCcpFcst.Messg";
    public final static String HS_PANE_NOHYDRO_LOCS_MESSG = "HSPane.NoHydroLocs.Messg";
    public final static String HS_PANE_NOCCP_AS_PRIMARY_MESSG = "HSPane.NoCcpAsPrimary.Messg";
    /**
     * Key "HSEditor.Title", which is the only constant here under the HSEditor prefix.
     */
    public final static String HS_EDITOR_TITLE = "HSEditor.Title";

    /**
     * Start of the large group of keys whose segment is "HSPanel.Label", "HSPanel.Radio",
     * "HSPanel.Btn" or similar. The second segment is part of the key, so "HSPanel.Label.Type" and
     * a hypothetical "HSPanel.Radio.Type" would be unrelated entries.
     */
    public final static String HS_PANEL_DCHECK_LABEL = "HSPanel.Label.DCheck";
    public final static String HS_PANEL_TYPE_LABEL = "HSPanel.Label.Type";
    public final static String HS_PANEL_HYDRO_LABEL = "HSPanel.Label.Hydro";
    public final static String HS_PANEL_HYETO_LABEL = "HSPanel.Label.Hyeto";
    public final static String HS_PANEL_BOTH_LABEL = "HSPanel.Label.Both";
    /**
     * This constant and the next four drop the HS_ prefix on the constant name, yet their keys
     * still live under "HSPanel.Label". A search for HS_ constants will not find them.
     */
    public final static String DEFINE_LOCATIONS_PARAMETER = "HSPanel.Label.LocParDef";
    public final static String DATA_LOCATION = "HSPanel.Label.DataLoc";
    /**
     * NEW, RENAME and DELETE resolve "HSPanel.Label.New", "HSPanel.Label.Rename" and
     * "HSPanel.Label.Delete". These are different entries from the "HSPlugin.Actn.Rename" and
     * "HSPlugin.Actn.Delete" keys above.
     */
    public final static String NEW = "HSPanel.Label.New";
    public final static String RENAME = "HSPanel.Label.Rename";
    public final static String DELETE = "HSPanel.Label.Delete";
    /**
     * LifeCycl and LifeCyc are two different keys even though they differ by only one letter, so
     * each needs its own bundle entry.
     */
    public final static String HS_PANEL_LIFE_CYCL_LABEL = "HSPanel.Label.LifeCycl";
    public final static String HS_PANEL_IN_YEARS_LABEL = "HSPanel.Label.InYears";
    public final static String HS_PANEL_LIFE_CYC_LABEL = "HSPanel.Label.LifeCyc";
    public final static String HS_PANEL_STRT_YEAR_LABEL = "HSPanel.Label.StrtYear";
    public final static String HS_PANEL_END_YEAR_LABEL = "HSPanel.Label.EndYear";
    /**
     * Keys with the "HSPanel.Radio" segment. getString treats them exactly like label keys; the
     * segment only keeps their entries separate in the bundle.
     */
    public final static String HS_PANEL_SAMPLE_SINGLE_RADIO = "HSPanel.Radio.SampSingle";
    public final static String HS_PANEL_ALL_DUR_RADIO = "HSPanel.Radio.AllDur";
    public final static String HS_PANEL_RATE_MOD_LABEL = "HSPanel.Label.RateMod";
    public final static String HS_PANEL_ANN_MOD_RADIO = "HSPanel.Radio.AnnMod";
    public final static String HS_PANEL_PRT_MOD_RADIO = "HSPanel.Radio.PrtMod";
    public final static String HS_PANEL_PRT_RATE_LABEL = "HSPanel.Label.PrtRate";
    public final static String HS_PANEL_PRT_UNITS_LABEL = "HSPanel.Label.PrtUnits";
    /**
     * The Season keys that follow, through DateSeason, each stand alone. For example,
     * getString(HS_PANEL_GAMMA_SSN_LABEL) reads "HSPanel.Label.GammaSeason" and returns
     * "!HSPanel.Label.GammaSeason!" if that entry is absent.
     */
    public final static String HS_PANEL_DEF_SSN_LABEL = "HSPanel.Label.DefSeason";
    public final static String HS_PANEL_DIST_SSN_LABEL = "HSPanel.Label.DistSeason";
    public final static String HS_PANEL_UNIF_SSN_LABEL = "HSPanel.Label.UnifSeason";
    public final static String HS_PANEL_TRIAN_SSN_LABEL = "HSPanel.Label.TrianSeason";
    public final static String HS_PANEL_NORMAL_SSN_LABEL = "HSPanel.Label.NormalSeason";
    public final static String HS_PANEL_GAMMA_SSN_LABEL = "HSPanel.Label.GammaSeason";
    public final static String HS_PANEL_EMPIR_SSN_LABEL = "HSPanel.Label.EmpirSeason";
    /**
     * This key uses a "HSPanel.Msg" segment instead of "HSPanel.Label". It is the only constant
     * here with that segment.
     */
    public final static String HS_PANEL_EMPIR_INCREASING_DATES_MSG = "HSPanel.Msg.IncreasingDates";
    public final static String HS_PANEL_STRT_SSN_LABEL = "HSPanel.Label.StrtSeason";
    public final static String HS_PANEL_PEAK_SSN_LABEL = "HSPanel.Label.PeakSeason";
    public final static String HS_PANEL_END_SSN_LABEL = "HSPanel.Label.EndSeason";
    public final static String HS_PANEL_MEAN_SSN_LABEL = "HSPanel.Label.MeanSeason";
    public final static String HS_PANEL_STDV_SSN_LABEL = "HSPanel.Label.StdvSeason";
    public final static String HS_PANEL_SHAPE_SSN_LABEL = "HSPanel.Label.ShapeSeason";
    public final static String HS_PANEL_SCALE_SSN_LABEL = "HSPanel.Label.ScaleSeason";
    public final static String HS_PANEL_SHIFT_SSN_LABEL = "HSPanel.Label.ShiftSeason";
    public final static String HS_PANEL_INTERP_SSN_LABEL = "HSPanel.Label.InterpSeason";
    public final static String HS_PANEL_CUML_SSN_LABEL = "HSPanel.Label.CumlSeason";
    public final static String HS_PANEL_DATE_SSN_LABEL = "HSPanel.Label.DateSeason";
    /**
     * Radio keys "HSPanel.Radio.Linear", "HSPanel.Radio.Step" and "HSPanel.Radio.Log".
     */
    public final static String HS_PANEL_LINEAR_RADIO = "HSPanel.Radio.Linear";
    public final static String HS_PANEL_STEP_RADIO = "HSPanel.Radio.Step";
    public final static String HS_PANEL_LOG_RADIO = "HSPanel.Radio.Log";
    /**
     * The Unit keys below share the "HSPanel.Label.Unit" stem but are three separate entries.
     * Changing one of them leaves the other two unchanged.
     */
    public final static String HS_PANEL_UNIT_DATE_LABEL = "HSPanel.Label.UnitDate";
    public final static String HS_PANEL_UNIT_DAYS_LABEL = "HSPanel.Label.UnitDays";
    public final static String HS_PANEL_UNIT_DINV_LABEL = "HSPanel.Label.UnitDInv";
    public final static String HS_PANEL_SEAPLOT_LABEL = "HSPanel.Label.SeaPlot";
    public final static String HS_PANEL_PLOT_LABEL = "HSPanel.Label.Plot";
    public final static String HS_PANEL_TABL_LABEL = "HSPanel.Label.Tabl";
    /**
     * PDF, CDF and FC appear twice in this area. Once as Radio keys here, and once as Title keys a
     * few lines below. "HSPanel.Radio.PDF" and "HSPanel.Title.PDF" are separate entries and can
     * hold different text.
     */
    public final static String HS_PANEL_PDF_RADIO = "HSPanel.Radio.PDF";
    public final static String HS_PANEL_CDF_RADIO = "HSPanel.Radio.CDF";
    public final static String HS_PANEL_FC_RADIO = "HSPanel.Radio.FC";
    public final static String HS_PANEL_SEASON_LABEL = "HSPanel.Label.Season";
    public final static String HS_PANEL_DENSITY_LABEL = "HSPanel.Label.Density";
    public final static String HS_PANEL_CUMPROB_LABEL = "HSPanel.Label.CumProb";
    /**
     * Keys under the "HSPanel.Title" segment. PFC has only a Title key, with no matching Radio
     * key.
     */
    public final static String HS_PANEL_PDF_TITLE = "HSPanel.Title.PDF";
    public final static String HS_PANEL_CDF_TITLE = "HSPanel.Title.CDF";
    public final static String HS_PANEL_FC_TITLE = "HSPanel.Title.FC";
    public final static String HS_PANEL_PFC_TITLE = "HSPanel.Title.PFC";
    /**
     * The constant name says TBLPLOT, but the key is "HSPanel.Title.TablPlot". Later,
     * HS_PANEL_TBL_PLOT_TITLE resolves a different key, "HSPanel.Title.TblPlot". The two spellings
     * refer to two distinct entries.
     */
    public final static String HS_PANEL_TBLPLOT_TITLE = "HSPanel.Title.TablPlot";
    /**
     * The Tabl keys in this group are separate from the Tbl keys defined further down. For
     * example, "HSPanel.Label.TablFlow" and "HSPanel.Label.TblFlow" are two different lookups.
     */
    public final static String HS_PANEL_TBLDESC_LABEL = "HSPanel.Label.TablDesc";
    public final static String HS_PANEL_TBLEP_LABEL = "HSPanel.Label.TablEP";
    public final static String HS_PANEL_TBLFLOW_LABEL = "HSPanel.Label.TablFlow";
    public final static String HS_PANEL_TBLSTAGE_LABEL = "HSPanel.Label.TablStage";
    public final static String HS_PANEL_TBLPRCP_LABEL = "HSPanel.Label.TablPrcp";
    public final static String HS_PANEL_TBLOK_LABEL = "HSPanel.Label.TablOK";
    public final static String HS_PANEL_TBLCANCEL_LABEL = "HSPanel.Label.TablCancel";
    public final static String HS_PANEL_METHOD_LABEL = "HSPanel.Label.Method";
    public final static String HS_PANEL_HIST_LABEL = "HSPanel.Label.Hist";
    public final static String HS_PANEL_ARTF_LABEL = "HSPanel.Label.Artf";
    public final static String HS_PANEL_ARTP_LABEL = "HSPanel.Label.Artp";
    /**
     * The constants in this group end in PAN_LABEL, and most of their keys end in "Panel", such as
     * "HSPanel.Label.EventPanel". Key HS_PANEL_HYEPAN_LABEL reads "HSPanel.Label.HyetoLPanel";
     * search by that exact string.
     */
    public final static String HS_PANEL_EVEPAN_LABEL = "HSPanel.Label.EventPanel";
    public final static String HS_PANEL_INFPAN_LABEL = "HSPanel.Label.InflowPanel";
    public final static String HS_PANEL_LOCPAN_LABEL = "HSPanel.Label.LocalPanel";
    public final static String HS_PANEL_CORPAN_LABEL = "HSPanel.Label.CorrelPanel";
    public final static String HS_PANEL_FREPAN_LABEL = "HSPanel.Label.FreqCPanel";
    public final static String HS_PANEL_HYEPAN_LABEL = "HSPanel.Label.HyetoLPanel";
    public final static String HS_PANEL_TEMPPAN_LABEL = "HSPanel.Label.TemperaturePanel";
    public final static String HS_PANEL_SHPPAN_LABEL = "HSPanel.Label.ShapesPanel";
    public final static String HS_PANEL_SHPTPAN_LABEL = "HSPanel.Label.ShapeTPanel";
    /**
     * The constant name PANEL_DESC does not appear in its key, which is "HSPanel.Label.TopDesc".
     * Search by the key string to find where this text is defined.
     */
    public final static String HS_PANEL_PANEL_DESC_LABEL = "HSPanel.Label.TopDesc";
    public final static String HS_PANEL_PRIMARY_PANEL_LABEL = "HSPanel.Label.PrimaryPanelDesc";
    public final static String HS_PANEL_SITE_LABEL = "HSPanel.Label.Site";
    public final static String HS_PANEL_SEL_FLOW_LABEL = "HSPanel.Label.SelFlow";
    public final static String HS_PANEL_SEL_INF_LABEL = "HSPanel.Label.SelInf";
    public final static String HS_PANEL_SEL_LOC_LABEL = "HSPanel.Label.SelLoc";
    public final static String HS_PANEL_AVLB_LOCS_LABEL = "HSPanel.Label.AvlbLocs";
    public final static String HS_PANEL_SELD_LOCS_LABEL = "HSPanel.Label.SeldLocs";
    /**
     * The middle segment of this key is lowercase "label". Bundle lookups are case-sensitive, so
     * this key does not match an entry written as "HSPanel.Label.CrossCorPanel". If only the
     * capitalized entry exists, getString returns "!HSPanel.label.CrossCorPanel!".
     */
    public final static String HS_PANEL_CROSS_COR_PANEL_LABEL = "HSPanel.label.CrossCorPanel";
    /**
     * PrFCurve, PFFCurve and PFFCurve2 are three distinct keys. The trailing 2 makes a separate
     * entry rather than a variant of the same one.
     */
    public final static String HS_PANEL_PRF_CURVE_LABEL = "HSPanel.Label.PrFCurve";
    public final static String HS_PANEL_PFF_CURVE_LABEL = "HSPanel.Label.PFFCurve";
    public final static String HS_PANEL_PFF_CURVE_LABEL2 = "HSPanel.Label.PFFCurve2";
    public final static String HS_PANEL_PFF_PARAMETER_LABEL = "HSPanel.Label.PFFParameter";
    public final static String HS_PANEL_PFF_STAGE_REF_LABEL = "HSPanel.Label.RefStage";
    public final static String HS_PANEL_PFF_DUR_NUMBER_LABEL = "HSPanel.Label.DurNumber";
    /**
     * Keys of the form "HSPanel.Label.PFF" followed by a short code. Each code forms its own
     * entry, for example "HSPanel.Label.PFFLP3" and "HSPanel.Label.PFFLNo".
     */
    public final static String HS_PANEL_PFF_DIST_LABEL = "HSPanel.Label.PFFDist";
    public final static String HS_PANEL_PFF_PE3_LABEL = "HSPanel.Label.PFFPe3";
    public final static String HS_PANEL_PFF_KAP_LABEL = "HSPanel.Label.PFFKap";
    public final static String HS_PANEL_PFF_NOR_LABEL = "HSPanel.Label.PFFNor";
    public final static String HS_PANEL_PFF_LP3_LABEL = "HSPanel.Label.PFFLP3";
    public final static String HS_PANEL_PFF_DSS_LABEL = "HSPanel.Label.PFFDSS";
    public final static String HS_PANEL_PFF_TBL_LABEL = "HSPanel.Label.PFFTbl";
    public final static String HS_PANEL_PFF_EMP_LABEL = "HSPanel.Label.PFFEmp";
    public final static String HS_PANEL_PFF_LNO_LABEL = "HSPanel.Label.PFFLNo";
    public final static String HS_PANEL_PFF_GEV_LABEL = "HSPanel.Label.PFFGEV";
    public final static String HS_PANEL_PFF_PRECIP_LABEL = "HSPanel.Label.PFFPrecip";
    public final static String HS_PANEL_PFF_FLOW_LABEL = "HSPanel.Label.PFFFlow";
    public final static String HS_PANEL_PFF_STAGE_LABEL = "HSPanel.Label.PFFStage";
    public final static String HS_PANEL_PFF_PROB_LABEL = "HSPanel.Label.PFFProb";
    public final static String HS_PANEL_PFF_PLOT_TITLE = "HSPanel.Title.PFFPlot";
    /**
     * Parameter keys are grouped by a leading code, for example Pe3Mean or KapShape1, each forming
     * one "HSPanel.Label" entry. The error-message keys for the same parameters appear further
     * down under HSPane.
     */
    public final static String HS_PANEL_PE3_MEAN_LABEL = "HSPanel.Label.Pe3Mean";
    public final static String HS_PANEL_PE3_STDV_LABEL = "HSPanel.Label.Pe3Stdv";
    public final static String HS_PANEL_PE3_SKEW_LABEL = "HSPanel.Label.Pe3Skew";
    public final static String HS_PANEL_KAP_LOCTN_LABEL = "HSPanel.Label.KapLoctn";
    public final static String HS_PANEL_KAP_SCALE_LABEL = "HSPanel.Label.KapScale";
    public final static String HS_PANEL_KAP_SHAPE1_LABEL = "HSPanel.Label.KapShape1";
    public final static String HS_PANEL_KAP_SHAPE2_LABEL = "HSPanel.Label.KapShape2";
    /**
     * This key uses "Lable" as its second segment and has four dotted parts. The bundle entry must
     * use that exact spelling and both trailing parts, or the lookup returns the key wrapped in
     * exclamation marks.
     */
    public final static String HS_PANEL_KAP_SHAPE2_WARNING_LABEL = "HSPanel.Lable.KapShape2.Warning";
    public final static String HS_PANEL_NOR_MEAN_LABEL = "HSPanel.Label.NorMean";
    public final static String HS_PANEL_NOR_STDV_LABEL = "HSPanel.Label.NorStdv";
    public final static String HS_PANEL_LP3_MEAN_LABEL = "HSPanel.Label.LP3Mean";
    public final static String HS_PANEL_LP3_STDV_LABEL = "HSPanel.Label.LP3Stdv";
    public final static String HS_PANEL_LP3_SKEW_LABEL = "HSPanel.Label.LP3Skew";
    /**
     * The DssFile and DssPath keys are ordinary "HSPanel.Label" entries, and getString returns
     * their text without checking it.
     */
    public final static String HS_PANEL_DSS_FILE_LABEL = "HSPanel.Label.DssFile";
    public final static String HS_PANEL_DSS_PATH_LABEL = "HSPanel.Label.DssPath";
    public final static String HS_PANEL_LNO_MEAN_LABEL = "HSPanel.Label.LNoMean";
    public final static String HS_PANEL_LNO_STDV_LABEL = "HSPanel.Label.LNoStdv";
    public final static String HS_PANEL_GEV_LOCTN_LABEL = "HSPanel.Label.GEVLoctn";
    public final static String HS_PANEL_GEV_SCALE_LABEL = "HSPanel.Label.GEVScale";
    public final static String HS_PANEL_GEV_SHAPE_LABEL = "HSPanel.Label.GEVShape";
    public final static String HS_PANEL_EMP_INTR_LABEL = "HSPanel.Label.EmpIntr";
    public final static String HS_PANEL_EMP_EXCD_LABEL = "HSPanel.Label.EmpExcd";
    public final static String HS_PANEL_EMP_FLOW_LABEL = "HSPanel.Label.EmpFlow";
    public final static String HS_PANEL_EMP_PREC_LABEL = "HSPanel.Label.EmpPrec";
    /**
     * The four Clip keys pair a Min or Max with Val or Prb. MinVal and MaxVal on the next lines
     * are separate keys without the Clip stem.
     */
    public final static String HS_PANEL_CLIP_MINVAL_LABEL = "HSPanel.Label.ClipMinVal";
    public final static String HS_PANEL_CLIP_MINPRB_LABEL = "HSPanel.Label.ClipMinPrb";
    public final static String HS_PANEL_CLIP_MAXVAL_LABEL = "HSPanel.Label.ClipMaxVal";
    public final static String HS_PANEL_CLIP_MAXPRB_LABEL = "HSPanel.Label.ClipMaxPrb";
    public final static String HS_PANEL_MINVAL_LABEL = "HSPanel.Label.MinVal";
    public final static String HS_PANEL_MAXVAL_LABEL = "HSPanel.Label.MaxVal";
    public final static String HS_PANEL_PARAM_LABEL = "HSPanel.Label.Parameters";
    /**
     * Another key with the "Lable" segment. Both Lable keys must be defined under that spelling in
     * the bundle.
     */
    public final static String HS_PANEL_SPECIFY_CLIPPING_SETTINGS = "HSPanel.Lable.SpecClipSettings";
    /**
     * Keys with the "HSPanel.ToolTip" segment. The first key ends in "NoLocsForStra", with no
     * trailing "t", and must be matched exactly as written.
     */
    public final static String HS_PANEL_NO_LOCS_FOR_STRAT = "HSPanel.ToolTip.NoLocsForStra";
    public final static String HS_PANEL_NO_STRAT_WITH_SERIAL = "HSPanel.ToolTip.NoStratWithSerial";
    public final static String HS_PANEL_NO_SERIAL_WITH_STRAT = "HSPanel.ToolTip.NoSerialWithStrat";
    public final static String HS_PANEL_NO_2SEASON_WITH_STRAT = "HSPanel.ToolTip.No2SeasonWithStrat";
    public final static String HS_PANEL_NO_STRAT_WITH_2SEASON = "HSPanel.ToolTip.NoStratWith2Season";
    /**
     * The constant name uses HS_PANE, and the key sits under "HSPane.Err". The key is
     * "HSPane.Err.StratLocDoesntExist", not an entry ending in Messg.
     */
    public final static String HS_PANE_STRAT_LOC_DOESNT_EXIST = "HSPane.Err.StratLocDoesntExist";
    /**
     * Uncert Radio keys use three-letter or short suffixes such as UncertEYR. The Uncrt keys near
     * the end of the constants are a different set of entries.
     */
    public final static String HS_PANEL_UNCERT_LABEL = "HSPanel.Label.Uncert";
    public final static String HS_PANEL_UNCERT_NON_RADIO = "HSPanel.Radio.UncertNON";
    public final static String HS_PANEL_UNCERT_EYR_RADIO = "HSPanel.Radio.UncertEYR";
    public final static String HS_PANEL_UNCERT_USR_RADIO = "HSPanel.Radio.UncertUSR";
    public final static String HS_PANEL_UNCERT_RND_SKEW = "HSPanel.Radio.UncertRSkew";
    /**
     * UncertStDv and UncertStDvLog are separate keys, so they can hold different text.
     */
    public final static String HS_PANEL_EXCEED_UNCERT_LABEL = "HSPanel.Label.UncertExcd";
    public final static String HS_PANEL_STDEV_UNCERT_LABEL = "HSPanel.Label.UncertStDv";
    public final static String HS_PANEL_STDEVLOG_UNCERT_LABEL = "HSPanel.Label.UncertStDvLog";

    public final static String HS_PANEL_UNCERT_ORDER_STATS = "HSPanel.Radio.UncertOrderStats";
    public final static String HS_PANEL_UNCERT_BOOTSTRAP = "HSPanel.Radio.UncertBootstrap";

    /**
     * These constants are named HS_PANEL_ but their keys use the "HSPane" prefix, as in
     * "HSPane.SelDurCol0". Searching the bundle under HSPanel will not find them.
     */
    public final static String HS_PANEL_SEL_DUR_COL_0 = "HSPane.SelDurCol0";
    public final static String HS_PANEL_SEL_DUR_COL_1 = "HSPane.SelDurCol1";
    public final static String HS_PANEL_SEL_DUR_COL_2 = "HSPane.SelDurCol2";
    public final static String HS_PANEL_SEL_DUR_PROB_ERR = "HSPane.SelDurProbErr";
    public final static String HS_PANEL_VAL_OUT_RANGE = "HSPane.DistPanelOutOfRange";
    /**
     * Unlike its neighbours, this key ends in ".text". The bundle entry must include that suffix;
     * an entry named "HSPane.DistPanelNullData" alone would not match.
     */
    public final static String HS_PANEL_NULL_DATA = "HSPane.DistPanelNullData.text";
    public final static String HS_PANEL_ADD_DUR_OK = "HSPane.AddDurOK";
    public final static String HS_PANEL_ADD_DUR_CANCEL = "HSPane.AddDurCancel";
    /**
     * The AddDur keys that follow mix entries ending in Messg, Title or Label with bare ones such
     * as "HSPane.AddDurNoDur". A bare key and its Messg form are different entries. For example,
     * HS_PANEL_ADD_DUR_NO_DUR and HS_PANEL_ADD_DUR_NO_DUR_MSG resolve two separate lookups.
     */
    public final static String HS_PANEL_ADD_DUR_PEAK = "HSPane.AddDurPeak.Messg";
    public final static String HS_PANEL_ADD_DUR_NO_DUR_MSG = "HSPane.AddDurNoDur.Messg";
    public final static String HS_PANEL_ADD_DUR_NO_DUR = "HSPane.AddDurNoDur";
    public final static String HS_PANEL_ADD_DUR_NEG_DUR = "HSPane.AddDurNegDur.Messg";
    public final static String HS_PANEL_ADD_DUR_NEG_DUR_TITLE = "HSPane.AddDurNegDur.Title";
    public final static String HS_PANEL_ADD_DUR_ZERO_DUR = "HSPane.AddDurZeroDur.Messg";
    public final static String HS_PANEL_ADD_DUR_ZERO_DUR_TITLE = "HSPane.AddDurZeroDur.Title";
    public final static String HS_PANEL_ADD_DUR_INVALID = "HSPane.AddDurInvInput";
    public final static String HS_PANEL_ADD_DUR_REPEAT = "HSPane.AddDurRepeatName";
    public final static String HS_PANEL_ADD_DUR_REPEAT_TITLE = "HSPane.AddDurRepeatName.Title";
    /**
     * "public static final" and "final static" in either order declare the same kind of constant.
     * The modifier order has no effect on lookups.
     */
    public static final String HS_PANEL_ADD_DUR_GRAN ="HSPane.AddDurGranularity.Label";
    public static final String HS_PANEL_ADD_DUR_NUMBER ="HSPane.AddDurNumber.Label";
    public final static String HS_PANEL_ADD_DUR_DATA_ERR = "HSPane.AddDurDataErr";
    /**
     * The key "HSPane.AddDurBtn" differs from "HSPanel.Btn.AddDur", which HS_PANEL_ADD_DUR_BTN
     * uses further down. Each constant resolves its own entry.
     */
    public final static String HS_PANEL_ADD_DUR_BTN_TEXT = "HSPane.AddDurBtn";
    public final static String HS_PANEL_SEASON_CANT_SAVE = "HSPane.SeasonCantSave";

    /**
     * Distribution error keys are built as "HSPane.Dist", then a distribution code, then a
     * parameter, then "Err". For example, HS_PANEL_DIST_GEV_SHAPE_ERR resolves
     * "HSPane.DistGEVShapeErr".
     */
    public final static String HS_PANEL_DIST_LP3_MEAN_ERR = "HSPane.DistLP3MeanErr";
    public final static String HS_PANEL_DIST_LP3_STDEV_ERR = "HSPane.DistLP3StDevErr";
    public final static String HS_PANEL_DIST_LP3_SKEW_ERR = "HSPane.DistLP3SkewErr";
    public final static String HS_PANEL_DIST_LNO_MEAN_ERR = "HSPane.DistLNoMeanErr";
    public final static String HS_PANEL_DIST_LNO_STDEV_ERR = "HSPane.DistLNoStDevErr";
    public final static String HS_PANEL_DIST_GEV_LOC_ERR = "HSPane.DistGEVLocErr";
    public final static String HS_PANEL_DIST_GEV_SCALE_ERR = "HSPane.DistGEVScaleErr";
    public final static String HS_PANEL_DIST_GEV_SHAPE_ERR = "HSPane.DistGEVShapeErr";
    public final static String HS_PANEL_DIST_P3_MEAN_ERR = "HSPane.DistP3MeanErr";
    public final static String HS_PANEL_DIST_P3_STDEV_ERR = "HSPane.DistP3StDevErr";
    public final static String HS_PANEL_DIST_NOR_MEAN_ERR = "HSPane.DistNorMeanErr";
    public final static String HS_PANEL_DIST_NOR_STDEV_ERR = "HSPane.DistNorStDevErr";
    public final static String HS_PANEL_DIST_KAP_LOC_ERR = "HSPane.DistKapLoctnErr";
    public final static String HS_PANEL_DIST_KAP_SCALE_ERR = "HSPane.DistKapScaleErr";
    
    /**
     * The SelDurErr Title and Messg keys form a pair. They are separate from
     * "HSPane.SelDurProbErr" above.
     */
    public final static String HS_PANEL_SEL_DUR_ERR_TITLE= "HSPane.SelDurErr.Title";
    public final static String HS_PANEL_SEL_DUR_ERR_MESSG= "HSPane.SelDurErr.Messg";
    /**
     * This key uses the "Lable" segment, so it does not match an entry written as
     * "HSPanel.Label.Durations".
     */
    public final static String HS_PANEL_DURATIONS_LABEL = "HSPanel.Lable.Durations";
    public final static String HS_PANEL_LAST_DUR_ERR = "HSPane.LastDurErr.Messg";
    public final static String HS_PANEL_ONE_DUR_ERR = "HSPane.OneDurErr.Messg";
    /**
     * The constant name mentions ADD_DUR and PANEL, but its key sits under "HSPanel.Title" rather
     * than "HSPane". It is a different entry from the "HSPane.AddDur" keys above.
     */
    public final static String HS_PANEL_ADD_DUR_TITLE = "HSPanel.Title.AddDur";
    public final static String HS_PANEL_DURAT_LABEL = "HSPanel.Label.Durat";
    public final static String HS_PANEL_PFF_DURTN_LABEL = "HSPanel.Label.PFFDur";
    public final static String HS_PANEL_PRC_DURTN_LABEL = "HSPanel.Label.PRCDur";
    public final static String HS_PANEL_DUR_OUT_LABEL = "HSPanel.Label.DurOut";
    /**
     * DurOut has both a Label key and a Title key. They are two lookups, so each needs its own
     * entry.
     */
    public final static String HS_PANEL_DUR_OUT_TITLE = "HSPanel.Title.DurOut";
    public final static String HS_PANEL_DUR_DSC_LABEL = "HSPanel.Label.DurDesc";
    public final static String HS_PANEL_DUR_DSC2_LABEL = "HSPanel.Label.DurDesc2";
    public final static String HS_PANEL_DUR_UNT_LABEL = "HSPanel.Label.DurUnits";
    public final static String HS_PANEL_DUR_NUM_LABEL = "HSPanel.Label.DurNumbr";
    public final static String HS_PANEL_DUR_OK_LABEL = "HSPanel.Label.DurOK";
    public final static String HS_PANEL_DUR_CNC_LABEL = "HSPanel.Label.DurCancel";
    /**
     * The Tbl keys here are separate from the earlier Tabl keys. For example,
     * "HSPanel.Title.TblPlot" is a different entry from "HSPanel.Title.TablPlot".
     */
    public final static String HS_PANEL_TBL_FLOW_LABEL = "HSPanel.Label.TblFlow";
    public final static String HS_PANEL_TBL_PROB_LABEL = "HSPanel.Label.TblProb";
    public final static String HS_PANEL_TBL_PLOT_TITLE = "HSPanel.Title.TblPlot";
    public final static String HS_PANEL_LOCS_LABEL = "HSPanel.Label.Locs";
    public final static String HS_PANEL_LINK_LABEL = "HSPanel.Label.Link";
    /**
     * The Ratio and Freq radio keys end in "RatioPeak" and "FreqCurve". "HSPanel.Label.Ratio" and
     * "HSPanel.Label.Rat" on the lines below are two more distinct keys.
     */
    public final static String HS_PANEL_RATIO_RADIO = "HSPanel.Radio.RatioPeak";
    public final static String HS_PANEL_FREQ_RADIO = "HSPanel.Radio.FreqCurve";
    public final static String HS_PANEL_RATIO_LABEL = "HSPanel.Label.Ratio";
    public final static String HS_PANEL_RAT_LABEL = "HSPanel.Label.Rat";

    /**
     * Keys under the "HSPanel.Btn" segment. MoveUp and MoveDown have no Dur in the key, although
     * the constant names include DUR.
     */
    public final static String HS_PANEL_ADD_DUR_BTN = "HSPanel.Btn.AddDur";
    public final static String HS_PANEL_REM_DUR_BTN = "HSPanel.Btn.RemDur";
    public final static String HS_PANEL_MOVE_DUR_UP_BTN = "HSPanel.Btn.MoveUp";
    public final static String HS_PANEL_MOVE_DUR_DOWN_BTN = "HSPanel.Btn.MoveDown";

    /**
     * The Hye button keys follow the pattern "HSPanel.Btn.Hye" plus a three-letter code. The Shp
     * and Syn button groups further down use the same pattern with their own prefixes.
     */
    public final static String HS_PANEL_HYE_NEW_BTN = "HSPanel.Btn.HyeNew";
    public final static String HS_PANEL_HYE_REN_BTN = "HSPanel.Btn.HyeRen";
    public final static String HS_PANEL_HYE_SAS_BTN = "HSPanel.Btn.HyeSas";
    public final static String HS_PANEL_HYE_DEL_BTN = "HSPanel.Btn.HyeDel";
    public final static String HS_PANEL_HYETBL_SITE_LABEL = "HSPanel.Label.HyeTblSite";
    public final static String HS_PANEL_HYETBL_OVER_LABEL = "HSPanel.Label.HyeTblOver";
    public final static String HS_PANEL_HYETBL_OVAR_LABEL = "HSPanel.Label.HyeTblOvAr";
    /**
     * The only key here under the "HSPanel.ChkBx" segment.
     */
    public final static String HS_PANEL_HYE_INC_TMP_CHKBX = "HSPanel.ChkBx.IncTmp";

    public final static String HS_PANEL_SHP_NEW_BTN = "HSPanel.Btn.ShpNew";
    public final static String HS_PANEL_SHP_REN_BTN = "HSPanel.Btn.ShpRen";
    public final static String HS_PANEL_SHP_SAS_BTN = "HSPanel.Btn.ShpSas";
    public final static String HS_PANEL_SHP_DEL_BTN = "HSPanel.Btn.ShpDel";
    /**
     * The Shp label keys run from ShpLocEP to ShpPrb, each a separate "HSPanel.Label" entry.
     */
    public final static String HS_PANEL_SHP_LOCEP_LABEL = "HSPanel.Label.ShpLocEP";
    public final static String HS_PANEL_SHP_SET_LABEL = "HSPanel.Label.ShpSet";
    public final static String HS_PANEL_SHP_DES_LABEL = "HSPanel.Label.ShpDes";
    public final static String HS_PANEL_SHP_FILTR_LABEL = "HSPanel.Label.ShpFiltr";
    /**
     * These three keys spell out whole words, for example "HSPanel.Label.HydrographTimeSeries".
     * Unlike most keys, they have no abbreviated stem.
     */
    public final static String HS_PANEL_SHP_HYDROGRAPH_LABEL = "HSPanel.Label.HydrographTimeSeries";
    public final static String HS_PANEL_SHP_HYETOGRAPH_LABEL = "HSPanel.Label.HyetographTimeSeries";
    public final static String HS_PANEL_SHP_TEMPERATURE_LABEL = "HSPanel.Label.TemperatureTimeSeries";
    public final static String HS_PANEL_SHP_EPMIN_LABEL = "HSPanel.Label.ShpEPMin";
    public final static String HS_PANEL_SHP_EPMAX_LABEL = "HSPanel.Label.ShpEPMax";
    public final static String HS_PANEL_SHP_WGT_LABEL = "HSPanel.Label.ShpWgt";
    public final static String HS_PANEL_SHP_TWGT_LABEL = "HSPanel.Label.ShpTWgt";
    public final static String HS_PANEL_SHP_EPRG_LABEL = "HSPanel.Label.ShpEPRg";
    public final static String HS_PANEL_SHP_PRB_LABEL = "HSPanel.Label.ShpPrb";
    /**
     * The ShpTbl keys include single-letter suffixes A through F. getString treats each of these
     * as an independent entry, the same as any other key.
     */
    public final static String HS_PANEL_SHPTBL_SITE_LABEL = "HSPanel.Label.ShpTblSite";
    public final static String HS_PANEL_SHPTBL_TYPE_LABEL = "HSPanel.Label.ShpTblType";
    public final static String HS_PANEL_SHPTBL_FILE_LABEL = "HSPanel.Label.ShpTblFile";
    public final static String HS_PANEL_SHPTBL_A_LABEL = "HSPanel.Label.ShpTblA";
    public final static String HS_PANEL_SHPTBL_B_LABEL = "HSPanel.Label.ShpTblB";
    public final static String HS_PANEL_SHPTBL_C_LABEL = "HSPanel.Label.ShpTblC";
    public final static String HS_PANEL_SHPTBL_D_LABEL = "HSPanel.Label.ShpTblD";
    public final static String HS_PANEL_SHPTBL_E_LABEL = "HSPanel.Label.ShpTblE";
    public final static String HS_PANEL_SHPTBL_F_LABEL = "HSPanel.Label.ShpTblF";
    public final static String HS_PANEL_SHPTBL_SHPE_LABEL = "HSPanel.Label.ShpTblShpe";
    public final static String HS_PANEL_SHPTBL_EPMIN_LABEL = "HSPanel.Label.ShpTblEPMin";
    public final static String HS_PANEL_SHPTBL_EPMAX_LABEL = "HSPanel.Label.ShpTblEPMax";
    public final static String HS_PANEL_SHPTBL_WEGT_LABEL = "HSPanel.Label.ShpTblWgt";
    public final static String HS_PANEL_SHPTBL_PROB_LABEL = "HSPanel.Label.ShpTblPrb";
    public final static String HS_PANEL_SHPTBL_LABEL_LABEL = "HSPanel.Label.ShpTblLbl";
    public final static String HS_PANEL_SHP_EPPLOT_LABEL = "HSPanel.Label.ShpEPPlot";
    public final static String HS_PANEL_SHP_EPAXIS_LABEL = "HSPanel.Label.ShpEPAxis";
    /**
     * Shape button keys; ShpPlot, ShpTab and ShpDSS are distinct "HSPanel.Btn" entries.
     */
    public final static String HS_PANEL_SHP_PLOT_BTN = "HSPanel.Btn.ShpPlot";
    public final static String HS_PANEL_SHP_TAB_BTN = "HSPanel.Btn.ShpTab";
    public final static String HS_PANEL_SHP_DSS_BTN = "HSPanel.Btn.ShpDSS";
    /**
     * The constant name says PREFIX, but getString handles it like every other key and returns the
     * stored text for "HSPanel.Title.HwPrefix". Combining that text with anything else is up to
     * the caller.
     */
    public final static String HS_PANEL_HW_PREFIX = "HSPanel.Title.HwPrefix";

    /**
     * Start of the HSPane error-message keys. Most follow the pattern "HSPane.", then a short
     * code, then "Err.Messg". The codes are compared exactly, including case. For example,
     * "HSPane.StDErr.Messg" and "HSPane.StPErr.Messg" are unrelated entries.
     */
    public final static String HS_PANE_DATAERRS_TITLE = "HSPane.DataErrS.Title";
    public final static String HS_PANE_DATAERRC_TITLE = "HSPane.DataErrC.Title";
    public final static String HS_PANE_DATANERR_MESSG = "HSPane.DataNErr.Messg";
    public final static String HS_PANE_DATAERR_MESSG = "HSPane.DataErr.Messg";
    /**
     * This key has three dotted parts after HSPane, "DataErr.Messg.Title". It is a separate entry
     * from "HSPane.DataErr.Messg" on the line above.
     */
    public final static String HS_PANE_DATAERR_MESSG_TITLE = "HSPane.DataErr.Messg.Title";
    public final static String HS_PANE_DATAERRS_MESSG = "HSPane.DataErrS.Messg";
    public final static String HS_PANE_LCERR_MESSG = "HSPane.LCErr.Messg";
    public final static String HS_PANE_PRERR_MESSG = "HSPane.PRErr.Messg";
    public final static String HS_PANE_ESERR_MESSG = "HSPane.ESErr.Messg";
    public final static String HS_PANE_StDERR_MESSG = "HSPane.StDErr.Messg";
    public final static String HS_PANE_PkDERR_MESSG = "HSPane.PkDErr.Messg";
    public final static String HS_PANE_MnDERR_MESSG = "HSPane.MnDErr.Messg";
    public final static String HS_PANE_EdDERR_MESSG = "HSPane.EdDErr.Messg";
    public final static String HS_PANE_EmDERR_MESSG = "HSPane.EmDErr.Messg";
    public final static String HS_PANE_SOERR_MESSG = "HSPane.SOErr.Messg";
    public final static String HS_PANE_StPERR_MESSG = "HSPane.StPErr.Messg";
    public final static String HS_PANE_ShPERR_MESSG = "HSPane.ShPErr.Messg";
    public final static String HS_PANE_ScPERR_MESSG = "HSPane.ScPErr.Messg";
    /**
     * This key string is the same one that HS_PANE_EMSERR_MESSG in the empirical group uses. The
     * two constants therefore read the same bundle entry, and editing that entry changes the text
     * for both.
     */
    public final static String HS_PANE_EmSERR_MESSG = "HSPane.EmSErr.Messg";
    public final static String HS_PANE_EmRERR_MESSG = "HSPane.EmRErr.Messg";
    public final static String HS_PANE_EPOERR_MESSG = "HSPane.EPOErr.Messg";
    public final static String HS_PANE_EDOERR_MESSG = "HSPane.EDOErr.Messg";
    public final static String HS_PANE_EDYERR_MESSG = "HSPane.EDYErr.Messg";
    public final static String HS_PANE_ERERR_MESSG = "HSPane.ERErr.Messg";
    public final static String HS_PANE_UNSERR_MESSG = "HSPane.UnSErr.Messg";
    public final static String HS_PANE_UPRERR_MESSG = "HSPane.UPRErr.Messg";
    public final static String HS_PANE_UPOERR_MESSG = "HSPane.UPOErr.Messg";
    public final static String HS_PANE_USRERR_MESSG = "HSPane.USRErr.Messg";
    public final static String HS_PANE_USOERR_MESSG = "HSPane.USOErr.Messg";
    public final static String HS_PANE_DURERR_MESSG = "HSPane.DuRErr.Messg";
    public final static String HS_PANE_EMMIERR_MESSG = "HSPane.EmMiErr.Messg";
    public final static String HS_PANE_EMMDERR_MESSG = "HSPane.EmMdErr.Messg";
    /**
     * This key starts with "HsPane", with a lowercase s, unlike the "HSPane" keys around it.
     * Lookups are case-sensitive, so the bundle entry must be written "HsPane.EmPVErr.Messg" to be
     * found.
     */
    public final static String HS_PANE_EMPVERR_MESSG = "HsPane.EmPVErr.Messg";
    public final static String HS_PANE_NMNERR_MESSG = "HSPane.NMnErr.Messg";
    public final static String HS_PANE_NSDERR_MESSG = "HSPane.NSdErr.Messg";
    public final static String HS_PANE_PMNERR_MESSG = "HSPane.PMnErr.Messg";
    public final static String HS_PANE_PSDERR_MESSG = "HSPane.PSdErr.Messg";
    public final static String HS_PANE_LNMNERR_MESSG = "HSPane.LNMnErr.Messg";
    public final static String HS_PANE_LNSDERR_MESSG = "HSPane.LNSdErr.Messg";
    public final static String HS_PANE_LPMNERR_MESSG = "HSPane.LPMnErr.Messg";
    public final static String HS_PANE_LPSDERR_MESSG = "HSPane.LPSdErr.Messg";
    // Empirical errors
    public final static String HS_PANE_EMSERR_MESSG = "HSPane.EmSErr.Messg";
    public final static String HS_PANE_EMPRERR_MESSG = "HSPane.EmPRErr.Messg";
    public final static String HS_PANE_EMPOERR_MESSG = "HSPane.EmPOErr.Messg";
    public final static String HS_PANE_EMFRERR_MESSG = "HSPane.EmFRErr.Messg";
    public final static String HS_PANE_EMFOERR_MESSG = "HSPane.EmFOErr.Messg";
    public final static String HS_PANE_EMRRERR_MESSG = "HSPane.EmRRErr.Messg";
    public final static String HS_PANE_EMROERR_MESSG = "HSPane.EmROErr.Messg";
    /**
     * EmPFO and EmPRO extend the EmPO and EmPR codes above by one letter. They are separate keys,
     * not variants of the same ones.
     */
    public final static String HS_PANE_EMPFOERR_MESSG = "HSPane.EmPFOErr.Messg";
    public final static String HS_PANE_EMPROERR_MESSG = "HSPane.EmPROErr.Messg";

    /**
     * The G and K error codes are two-letter stems, Lc and Sc. For example, HS_PANE_KSCERR_MESSG
     * resolves "HSPane.KScErr.Messg".
     */
    public final static String HS_PANE_GLCERR_MESSG = "HSPane.GLcErr.Messg";
    public final static String HS_PANE_GSCERR_MESSG = "HSPane.GScErr.Messg";
    public final static String HS_PANE_KLCERR_MESSG = "HSPane.KLcErr.Messg";
    public final static String HS_PANE_KSCERR_MESSG = "HSPane.KScErr.Messg";
    /**
     * The Clp error key is the only one in this area with both a Messg and a Title entry.
     */
    public final static String HS_PANE_CLPERR_MESSG = "HSPane.ClpErr.Messg";
    public final static String HS_PANE_CLPERR_TITLE = "HSPane.ClpErr.Title";
    public final static String HS_PANE_OVARERR_MESSG = "HSPane.OvArErr.Messg";
    public final static String HS_PANE_UNDEFINED_TEMP_MESSG = "HSPane.UndefinedTemp.Messg";
    /**
     * This key has five dotted parts, "HSPane.Invalid.Temp.Dss.Cpart.Messg". The bundle entry must
     * use all of them.
     */
    public final static String HS_PANE_INVALID_TEMP_DSS_CPART = "HSPane.Invalid.Temp.Dss.Cpart.Messg";
    public final static String HS_PANE_DSERR_MESSG = "HSPane.DSErr.Messg";
    public final static String HS_PANE_EPART_ERR_MESSG = "HSPane.EpartErr.Messg";
    public final static String HS_PANE_TEMPDSERR_MESSG = "HSPane.TempDSSErr.Messg";
    /**
     * TempDSSErr and TempDSSErrSize are separate keys, and so are the DSErr and EpartErr keys just
     * above.
     */
    public final static String HS_PANE_TEMPDSERR_SIZE_MESSG = "HSPane.TempDSSErrSize.Messg";
    public final static String HS_PANE_NON_TEMP_DSS_MESSG = "HSPane.NonTempDSSErr.Messg";

    /**
     * Another run of "HSPane" error keys with two- and three-letter codes. T1 through T4 are four
     * independent entries.
     */
    public final static String HS_PANE_UDERR_MESSG = "HSPane.UDErr.Messg";
    public final static String HS_PANE_CSERR_MESSG = "HSPane.CSErr.Messg";
    public final static String HS_PANE_DSSERR_MESSG = "HSPane.DSSErr.Messg";
    public final static String HS_PANE_DSUERR_MESSG = "HSPane.DSUErr.Messg";
    public final static String HS_PANE_DSTERR_MESSG = "HSPane.DSTErr.Messg";
    public final static String HS_PANE_DSWERR_MESSG = "HSPane.DSWErr.Messg";
    public final static String HS_PANE_ONEERR_MESSG = "HSPane.ONEErr.Messg";
    public final static String HS_PANE_DSIERR_MESSG = "HSPane.DSIErr.Messg";
    public final static String HS_PANE_DSJERR_MESSG = "HSPane.DSJErr.Messg";
    public final static String HS_PANE_T1ERR_MESSG = "HSPane.T1Err.Messg";
    public final static String HS_PANE_T2ERR_MESSG = "HSPane.T2Err.Messg";
    public final static String HS_PANE_T3ERR_MESSG = "HSPane.T3Err.Messg";
    public final static String HS_PANE_T4ERR_MESSG = "HSPane.T4Err.Messg";
    public final static String HS_PANE_CRERR_MESSG = "HSPane.CRErr.Messg";
    public final static String HS_PANE_PDERR_MESSG = "HSPane.PDErr.Messg";
    /**
     * The key is spelled "PDNotSquare", while the constant name is HS_PANE_PDNOTSQAURE_MESSG. The
     * key string, not the constant name, is what the bundle must contain.
     */
    public final static String HS_PANE_PDNOTSQAURE_MESSG = "HSPane.PDNotSquare.Messg";
    public final static String HS_PANE_PDNOTSYM_MESSG = "HSPane.PDNotSym.Messg";
    /**
     * The F-prefixed codes FMin, FMax, FOrd, FRng and FLoc each resolve their own Messg entry.
     */
    public final static String HS_PANE_FMINERR_MESSG = "HSPane.FMinErr.Messg";
    public final static String HS_PANE_FMAXERR_MESSG = "HSPane.FMaxErr.Messg";
    public final static String HS_PANE_FORDERR_MESSG = "HSPane.FOrdErr.Messg";
    public final static String HS_PANE_FRNGERR_MESSG = "HSPane.FRngErr.Messg";
    public final static String HS_PANE_FLOCERR_MESSG = "HSPane.FLocErr.Messg";
    public final static String HS_PANE_WGERR_MESSG = "HSPane.WgErr.Messg";
    public final static String HS_PANE_WYERR_MESSG = "HSPane.WYErr.Messg";
    public final static String HS_PANE_RAERR_MESSG = "HSPane.RaErr.Messg";
    public final static String HS_PANE_LKERR_MESSG = "HSPane.LkErr.Messg";
    public final static String HS_PANE_NOLOCERR_MESSG = "HSPane.NoLocErr.Messg";
    public final static String HS_PANE_EPFLTRERR_MESSG = "HSPane.EPFltrErr.Messg";
    public final static String HS_PANE_NOSHPERR_MESSG = "HSPane.NoShpErr.Messg";
    /**
     * This constant name has no PANE or MESSG, but its key follows the HSPane pattern:
     * "HSPane.LowRefErr.Messg".
     */
    public final static String HS_REFERENCE_ERROR = "HSPane.LowRefErr.Messg";
    /**
     * The LocSelWrn key is the only Title entry in this group. The Wrn keys below end in Messg.
     */
    public final static String HS_PANE_LOCSELWRN_TITLE = "HSPane.LocSelWrn.Title";
    public final static String HS_PANE_HWDELWRN_MESSG = "HSPane.HWDelWrn.Messg";
    public final static String HS_PANE_HWSTLWRN_MESSG = "HSPane.HWStlWrn.Messg";
    public final static String HS_PANE_LFDELWRN_MESSG = "HSPane.LFDelWrn.Messg";
    public final static String HS_PANE_LFSTLWRN_MESSG = "HSPane.LFStlWrn.Messg";
    public final static String HS_PANE_LOCCONT_MESSG = "HSPane.LocCont.Messg";
    /**
     * RangeWrn1, RangeWrn2 and RangeWrn3 are three separate entries. Their numbering is part of
     * each key.
     */
    public final static String HS_PANE_RANGEWRN1_MESSG = "HSPane.RangeWrn1.Messg";
    public final static String HS_PANE_RANGEWRN2_MESSG = "HSPane.RangeWrn2.Messg";
    public final static String HS_PANE_RANGEWRN3_MESSG = "HSPane.RangeWrn3.Messg";

    /**
     * Keys under the "HSCompute" prefix. DropEv and ManyEv each have a numbered 1 and 2 entry.
     */
    public final static String HS_COMPUTE_DROPEV1_MESSG = "HSCompute.DropEv1.Messg";
    public final static String HS_COMPUTE_DROPEV2_MESSG = "HSCompute.DropEv2.Messg";
    public final static String HS_COMPUTE_MANYEV1_MESSG = "HSCompute.ManyEv1.Messg";
    public final static String HS_COMPUTE_MANYEV2_MESSG = "HSCompute.ManyEv2.Messg";

    /**
     * Keys under the "HSNew" prefix, each ending in Create. The watershed and synthetic-year keys
     * further down also use HSNew.
     */
    public final static String HS_NEW_ALT_NAME = "HSNew.Title.Create";
    public final static String HS_NEW_ARTSHP_NAME = "HSNew.ArtShp.Create";
    public final static String HS_NEW_ARTHYE_NAME = "HSNew.ArtHye.Create";
    /**
     * Keys under the "HSPlot" prefix, shared by the plot keys that follow. LifeCy and LifeC, like
     * Events and Event, differ by a letter or two but are distinct entries.
     */
    public final static String HS_PLOT_DLGTITLE = "HSPlot.DlgTitle";
    public final static String HS_PLOT_LEGENDU = "HSPlot.LegendU";
    public final static String HS_PLOT_LEGENDC = "HSPlot.LegendC";
    public final static String HS_PLOT_ALT = "HSPlot.Alt";
    public final static String HS_PLOT_LIFECY = "HSPlot.LifeCy";
    public final static String HS_PLOT_YEARS = "HSPlot.Years";
    public final static String HS_PLOT_EVENTS = "HSPlot.Events";
    public final static String HS_PLOT_REALIZ = "HSPlot.Realiz";
    public final static String HS_PLOT_LIFEC = "HSPlot.LifeC";
    public final static String HS_PLOT_EVENT = "HSPlot.Event";
    public final static String HS_PLOT_LOC = "HSPlot.Loc";
    /**
     * Per-plot keys for PlotA through PlotF and PlotAA, for example "HSPlotAA.Stor.Axis". The plot
     * letter belongs to the first segment, so "HSPlotD.Loc" and "HSPlot.Loc" are different keys.
     */
    public final static String HS_PLOTA_TITLE = "HSPlotA.Title";
    public final static String HS_PLOTA_FLOW_AXIS = "HSPlotA.Flow.Axis";
    public final static String HS_PLOTA_STAGE_AXIS = "HSPlotA.Stage.Axis";
    public final static String HS_PLOTAA_TITLE = "HSPlotAA.Title";
    public final static String HS_PLOTAA_STOR_AXIS = "HSPlotAA.Stor.Axis";
    public final static String HS_PLOTB_TITLE = "HSPlotB.Title";
    public final static String HS_PLOTB_NUMEV = "HSPlotB.NumEv";
    public final static String HS_PLOTB_PERCS = "HSPlotB.PercS";
    public final static String HS_PLOTC_TITLE = "HSPlotC.Title";
    public final static String HS_PLOTC_WEEK = "HSPlotC.Week";
    public final static String HS_PLOTC_PERCE = "HSPlotC.PercE";
    public final static String HS_PLOTD_TITLE = "HSPlotD.Title";
    public final static String HS_PLOTD_LOC = "HSPlotD.Loc";
    public final static String HS_PLOTD_PROB = "HSPlotD.Prob";
    public final static String HS_PLOTD_LFLOW = "HSPlotD.LFlow";
    public final static String HS_PLOTD_EPROB = "HSPlotD.EProb";
    public final static String HS_PLOTD_FLOW = "HSPlotD.Flow";
    public final static String HS_PLOTE_TITLE = "HSPlotE.Title";
    public final static String HS_PLOTE_COR_DEF = "HSPlotE.CorDef";
    public final static String HS_PLOTE_COR_CMP = "HSPlotE.CorCmp";
    public final static String HS_PLOTE_COR_DIF = "HSPlotE.CorDif";
    public final static String HS_PLOTF_TITLE = "HSPlotF.Title";
    public final static String HS_PLOTF_SHPSET = "HSPlotF.ShpSet";
    public final static String HS_PLOTF_PERCSS = "HSPlotF.PercSS";

    /**
     * Keys under the "Report" prefix, with no HS in front. The bundle needs entries under that
     * exact prefix for these lookups to succeed.
     */
    public final static String REPORT_PLOTA = "Report.PlotA";
    public final static String REPORT_PLOTAA = "Report.PlotAA";
    public final static String REPORT_PLOTB = "Report.PlotB";
    public final static String REPORT_PLOTC = "Report.PlotC";
    public final static String REPORT_PLOTD = "Report.PlotD";
    public final static String REPORT_PLOTE = "Report.PlotE";
    public final static String REPORT_PLOTF = "Report.PlotF";
    public final static String REPORT_TEXT_OUTPUT = "Report.TextOutput";
    public final static String CHOOSE_REPORT_TITLE = "Report.ChooserTitle";
    /**
     * Key "Report.OutputReport". It is a distinct entry from "Report.ChooserTitle" on the line
     * above.
     */
    public static final String HS_REPORT_TITLE = "Report.OutputReport";

    public final static String HS_PANEL_STRT_WY_LABEL = "HSPanel.Label.StartWY";
    public final static String HS_PANEL_CONTINUOUS_SIMULTAION_LABEL = "HSPanel.Label.ContSim";
    /**
     * The constant name uses HS_PANE, but the key starts with "HSPanel" and ends in "ContSim":
     * "HSPanel.ContErr.ContSim". It does not follow the HSPane Messg pattern.
     */
    public final static String HS_PANE_CONTSIMERR_MESSG = "HSPanel.ContErr.ContSim";
    public final static String HS_PANEL_USE_SERIAL_CORR_LABEL = "HSPanel.Label.UseSerialCorr";
    public final static String HS_PANEL_SEASON_RANK_LABEL = "HSPanel.Label.SeasonForEventRank";
    public final static String HS_PANEL_START_DATE_RANK_LABEL = "HSPanel.Label.StartForEventRank";
    public final static String HS_PANEL_END_DATE_RANK_LABEL = "HSPanel.Label.EndForEventRank";
    /**
     * AnnualSerialCorr, UseSerialCorr and SerialCorrelation are three separate "HSPanel.Label"
     * keys.
     */
    public final static String HS_PANEL_SERIAL_CORRELATION_LABEL = "HSPanel.Label.AnnualSerialCorr";
    public final static String HS_PANEL_USE_CORRELATION_IN_SUBSAMPLE = "HSPanel.Label.UseCorrInSubSample";
    /**
     * The TT suffix makes this a separate entry from the key on the line above. getString returns
     * each one independently.
     */
    public final static String HS_PANEL_USE_CORRELATION_IN_SUBSAMPLE_TOOLTIP = "HSPanel.Label.UseCorrInSubSampleTT";
    public final static String HS_PANEL_INCL_FC_LABEL = "HSPanel.Label.InclFc";
    public final static String HS_PANEL_USE_IPO_LABEL = "HSPanel.Label.UseIPO";
    public final static String HS_PANEL_SERIAL_CORR_LABEL = "HSPanel.Label.SerialCorrelation";

    /**
     * Panel section label keys, each a single "HSPanel.Label" entry with an abbreviated stem.
     */
    public final static String HS_PANEL_LOCPAR_LABEL = "HSPanel.Label.LocAndPar";
    public final static String HS_PANEL_SETPAN_LABEL = "HSPanel.Label.Settings";
    public final static String HS_PANEL_HYRPAN_LABEL = "HSPanel.Label.HistYrs";
    public final static String HS_PANEL_SYRPAN_LABEL = "HSPanel.Label.SyntYrs";
    public final static String HS_PANEL_SSMPAN_LABEL = "HSPanel.Label.SyntSum";
    public final static String HS_PANEL_IPOVER_LABEL = "HSPanel.Label.IPOver";
    public final static String HS_PANEL_HYDPAN_LABEL = "HSPanel.Label.Hydrographs";
    public final static String HS_PANEL_FORPAN_LABEL = "HSPanel.Label.Forecasts";
    public final static String HS_PANEL_SEL_HYDR_LABEL = "HSPanel.Label.SelHydr";
    public final static String HS_PANEL_SEL_DATA_LOCS_LABEL = "HSPanel.Label.SelDataLocs";
    public static final String HS_PANEL_STRAT_SETTINGS = "HSPanel.Label.StratSettings";

    /**
     * Rnk keys for four separate entries.
     */
    public final static String HS_PANEL_RNK_HIST_LABEL = "HSPanel.Label.RnkHist";
    public final static String HS_PANEL_RNK_LOC_LABEL = "HSPanel.Label.RnkLoc";
    public final static String HS_PANEL_RNK_PAR_LABEL = "HSPanel.Label.RnkPar";
    public final static String HS_PANEL_RNK_DUR_LABEL = "HSPanel.Label.RnkDur";

    /**
     * The Uncrt keys are distinct from the earlier Uncert keys. For example,
     * "HSPanel.Radio.UncrtNone" and "HSPanel.Radio.UncertNON" are two different lookups.
     */
    public final static String HS_PANEL_UNCRT_METH_LABEL = "HSPanel.Label.UncrtMeth";
    public final static String HS_PANEL_UNCRT_HREC_RADIO = "HSPanel.Radio.UncrtHRec";
    public final static String HS_PANEL_UNCRT_UDEF_RADIO = "HSPanel.Radio.UncrtUDef";
    public final static String HS_PANEL_UNCRT_NONE_RADIO = "HSPanel.Radio.UncrtNone";
    public final static String HS_PANEL_USR_YOR_LABEL = "HSPanel.Label.UsrYOR";

    public final static String HS_PANEL_EXCEED_PROBS_LABEL = "HSPanel.Label.ExceedProbs";
    public final static String HS_PANEL_NEW_EP_LABEL = "HSPanel.Label.NewEP";
    public final static String HS_PANEL_DEL_EP_LABEL = "HSPanel.Label.DelEP";
    /**
     * These three keys use the prefix "HSPanelEP". That is a different first segment from
     * "HSPanel", so their entries must be written under "HSPanelEP".
     */
    public final static String HS_PANEL_NEW_EP_TITLE = "HSPanelEP.Title.NewEP";
    public final static String HS_PANEL_NEW_EP_OK_LABEL = "HSPanelEP.Label.OK";
    public final static String HS_PANEL_NEW_EP_CANCEL_LABEL = "HSPanelEP.Label.Cancel";

    /**
     * EPMessg has a Title entry, and EPUsed is split into three numbered Messg entries, each
     * looked up separately.
     */
    public final static String HS_PANE_EPMESSG_TITLE = "HSPane.EPMessg.Title";
    public final static String HS_PANE_EPEXIST_MESSG = "HSPane.EPExist.Messg";
    public final static String HS_PANE_EPRANGE_MESSG = "HSPane.EPRange.Messg";
    public final static String HS_PANE_EPUSED1_MESSG = "HSPane.EPUsed1.Messg";
    public final static String HS_PANE_EPUSED2_MESSG = "HSPane.EPUsed2.Messg";
    public final static String HS_PANE_EPUSED3_MESSG = "HSPane.EPUsed3.Messg";

    /**
     * The Fcst keys below each form one "HSPanel.Label" entry, for example
     * "HSPanel.Label.FcstSErr".
     */
    public final static String HS_PANEL_SEL_FCST_LABEL = "HSPanel.Label.SelFcst";
    public final static String HS_PANEL_EDIT_CORRELATION_LABEL = "HSPanel.Label.EditCorrelation";
    public final static String HS_PANEL_FCST_SETT_LABEL = "HSPanel.Label.FcstSett";
    public final static String HS_PANEL_FCST_LOC_LABEL = "HSPanel.Label.FcstLoc";
    public final static String HS_PANEL_FCST_DAT_LABEL = "HSPanel.Label.FcstDate";
    public final static String HS_PANEL_FCST_MFC_LABEL = "HSPanel.Label.FcstMFcst";
    public final static String HS_PANEL_FCST_MIC_LABEL = "HSPanel.Label.FcstMIntcpt";
    public final static String HS_PANEL_FCST_MSL_LABEL = "HSPanel.Label.FcstMSlope";
    public final static String HS_PANEL_FCST_SER_LABEL = "HSPanel.Label.FcstSErr";
    public final static String HS_PANEL_FCST_SCR_LABEL = "HSPanel.Label.FcstSCorr";

    public final static String HS_NEW_SYNTHYR_NAME = "HSNew.SynthYr.Create";

    /**
     * The watershed label key uses the "Lable" segment. The bundle entry must be spelled the same
     * way.
     */
    public final static String HS_PANEL_WATERSHED_LABEL = "HSPanel.Lable.Watershed";
    /**
     * Watershed create and rename keys use the "HSNew" prefix. The button keys two lines below use
     * "HSPanel.Btn".
     */
    public final static String HS_PANEL_WATERSHED_NEW_NAME = "HSNew.Watershed.Create";
    public final static String HS_PANEL_WATERSHED_RENAME = "HSNew.Watershed.Rename";
    public final static String HS_PANEL_WATERSHED_NEW_BTN = "HSPanel.Btn.WatershedNew";
    public final static String HS_PANEL_WATERSHED_DELETE_BTN = "HSPanel.Btn.WatershedDelete";
    public final static String HS_PANEL_WATERSHED_RENAME_BTN = "HSPanel.Btn.WatershedRename";

    /**
     * Synthetic-year label, button and table keys. SynWgt and SynTWgt, like TotSIP and TotIP, are
     * distinct pairs of entries.
     */
    public final static String HS_PANEL_EXC_PROB_LABEL = "HSPanel.Label.ExcProb";
    public final static String HS_PANEL_RET_PER_LABEL = "HSPanel.Label.RetPer";
    public final static String HS_PANEL_PER_YRS_LABEL = "HSPanel.Label.PerYrs";
    public final static String HS_PANEL_SEL_SYN_YRS_LABEL = "HSPanel.Label.SelSynYrs";
    public final static String HS_PANEL_SYN_NAM_LABEL = "HSPanel.Label.SynNam";
    public final static String HS_PANEL_SYN_DES_LABEL = "HSPanel.Label.SynDes";
    public final static String HS_PANEL_SYN_NEW_BTN = "HSPanel.Btn.SynNew";
    public final static String HS_PANEL_SYN_REN_BTN = "HSPanel.Btn.SynRen";
    public final static String HS_PANEL_SYN_SAS_BTN = "HSPanel.Btn.SynSas";
    public final static String HS_PANEL_SYN_DEL_BTN = "HSPanel.Btn.SynDel";
    public final static String HS_PANEL_SYN_WGT_LABEL = "HSPanel.Label.SynWgt";
    public final static String HS_PANEL_SYN_TWGT_LABEL = "HSPanel.Label.SynTWgt";
    public final static String HS_PANEL_SUM_TOTSIP_LABEL = "HSPanel.Label.TotSIP";
    public final static String HS_PANEL_SYNTBL_EXPR_LABEL = "HSPanel.Label.SynTblExP";
    public final static String HS_PANEL_SYNTBL_RPER_LABEL = "HSPanel.Label.SynTblPer";
    public final static String HS_PANEL_SYNTBL_PROB_LABEL = "HSPanel.Label.SynTblPrb";
    public final static String HS_PANEL_SYNTBL_ADJU_LABEL = "HSPanel.Label.SynTblAdj";
    public final static String HS_PANEL_SUM_SYNYRS_LABEL = "HSPanel.Label.SynYrs";
    public final static String HS_PANEL_SUM_EXCPR_LABEL = "HSPanel.Label.ExcPr";
    public final static String HS_PANEL_SUM_TOTWG_LABEL = "HSPanel.Label.TotWg";
    public final static String HS_PANEL_SUM_TOTIP_LABEL = "HSPanel.Label.TotIP";

    /**
     * SLocTbl keys for three separate entries.
     */
    public final static String HS_PANEL_SLOCTBL_SYN_LABEL = "HSPanel.Label.SLocTblSyn";
    public final static String HS_PANEL_SLOCTBL_WGT_LABEL = "HSPanel.Label.SLocTblWgt";
    public final static String HS_PANEL_SLOCTBL_PRB_LABEL = "HSPanel.Label.SLocTblPrb";

    /**
     * IPO keys. IPOVerfctn, IPOVerfied, IPOUnvfied and IPOVerify each resolve their own entry and
     * must match these spellings exactly.
     */
    public final static String HS_PANEL_IPO_IPOV_LABEL = "HSPanel.Label.IPOverride";
    public final static String HS_PANEL_IPO_TOTL_LABEL = "HSPanel.Label.IPOTotal";
    public final static String HS_PANEL_IPO_VERFCTN_LABEL = "HSPanel.Label.IPOVerfctn";
    public final static String HS_PANEL_IPO_VERFIED_LABEL = "HSPanel.Label.IPOVerfied";
    public final static String HS_PANEL_IPO_UNVFIED_LABEL = "HSPanel.Label.IPOUnvfied";
    public final static String HS_PANEL_IPO_VERIFY_LABEL = "HSPanel.Label.IPOVerify";

    /**
     * IPTbl constants resolve keys with the shorter stem "IPT", for example
     * "HSPanel.Label.IPTYear".
     */
    public final static String HS_PANEL_IPTBL_YEAR_LABEL = "HSPanel.Label.IPTYear";
    public final static String HS_PANEL_IPTBL_TYPE_LABEL = "HSPanel.Label.IPTType";
    public final static String HS_PANEL_IPTBL_FLOW_LABEL = "HSPanel.Label.IPTFlow";
    public final static String HS_PANEL_IPTBL_COMP_LABEL = "HSPanel.Label.IPTComp";
    public final static String HS_PANEL_IPTBL_OVER_LABEL = "HSPanel.Label.IPTOver";

    /**
     * SerialCorr keys have three dotted parts after "HSPane". All five share the
     * "HSPane.SerialCorr" stem but are separate entries.
     */
    public static final String HS_SERIAL_CORR_OUT_OF_BOUNDS = "HSPane.SerialCorr.OutOfBounds";
    public static final String HS_SERIAL_CORR_START_DATE_UNDEF = "HSPane.SerialCorr.StartDateUndef";
    public static final String HS_SERIAL_CORR_END_DATE_UNDEF = "HSPane.SerialCorr.EndDateUndef";
    public static final String HS_SERIAL_CORR_SEASON_ERR = "HSPane.SerialCorr.SeasonError";
    public static final String HS_SERIAL_SEASON_NOT_SPANNED = "HSPane.SerialCorr.SeasonNotSpanned";

    /**
     * The short error codes continue the "HSPane" Messg pattern.
     */
    public final static String HS_PANE_RLERR_MESSG = "HSPane.RLErr.Messg";
    public final static String HS_PANE_RDERR_MESSG = "HSPane.RDErr.Messg";
    public final static String HS_PANE_UMERR_MESSG = "HSPane.UMErr.Messg";
    public final static String HS_PANE_YORERR_MESSG = "HSPane.YORErr.Messg";
    /**
     * This constant resolves "HSPane.YORErr.Messg", the same key as HS_PANE_YORERR_MESSG on the
     * line above. Both constants return the same text, and changing that entry affects both.
     */
    public final static String HS_PANE_SEPERR_MESSG = "HSPane.YORErr.Messg";
    /**
     * The constant name includes FSI, but its key uses "FIntErr". Likewise, FSS on the next line
     * resolves "FSsnErr". Search by the key string.
     */
    public final static String HS_PANE_FSIERR_MESSG = "HSPane.FIntErr.Messg";
    public final static String HS_PANE_FSSERR_MESSG = "HSPane.FSsnErr.Messg";
    public final static String HS_PANE_FSFERR_MESSG = "HSPane.FSFErr.Messg";
    public final static String HS_PANE_FSBERR_MESSG = "HSPane.FSBErr.Messg";
    public final static String HS_PANE_FSMERR_MESSG = "HSPane.FSMErr.Messg";
    public final static String HS_PANE_FSEERR_MESSG = "HSPane.FSEErr.Messg";
    public final static String HS_PANE_FSCERR_MESSG = "HSPane.FSCErr.Messg";
    /**
     * FSCWarn ends in Warn rather than Err. It is still an ordinary key and is looked up in the
     * same way.
     */
    public final static String HS_PANE_FSCWARN_MESSG = "HSPane.FSCWarn.Messg";
    public final static String HS_PANE_FHSERR_MESSG = "HSPane.FHsErr.Messg";
    public final static String HS_PANE_FSYERR_MESSG = "HSPane.FSyErr.Messg";
    public final static String HS_PANE_FDTERR_MESSG = "HSPane.FDtErr.Messg";
    public final static String HS_PANE_EPERR_MESSG = "HSPane.EPErr.Messg";
    public final static String HS_PANE_EVNERR_MESSG = "HSPane.EvNErr.Messg";
    public final static String HS_PANE_EVYERR_MESSG = "HSPane.EvYErr.Messg";
    public final static String HS_PANE_IPDERR_MESSG = "HSPane.IPDErr.Messg";
    public final static String HS_PANE_IPVERR_MESSG = "HSPane.IPVErr.Messg";
    public final static String HS_PANE_IPOERR_MESSG = "HSPane.IPOErr.Messg";
    public final static String HS_PANE_IPTERR_MESSG = "HSPane.IPTErr.Messg";
    /**
     * Key "HSPane.XXXErr.Messg" is looked up like any other. If the bundle has no such entry,
     * getString returns "!HSPane.XXXErr.Messg!".
     */
    public final static String HS_PANE_XXXERR_MESSG = "HSPane.XXXErr.Messg";
    
    /**
     * Delete-warning keys in the "HSPane" Wrn pattern.
     */
    public final static String HS_PANE_HYDELWRN_MESSG = "HSPane.HyDelWrn.Messg";
    public final static String HS_PANE_HFDELWRN_MESSG = "HSPane.HFDelWrn.Messg";
    public final static String HS_PANE_FCDELWRN_MESSG = "HSPane.FcDelWrn.Messg";

    /**
     * Keys under the "HSDssOut" prefix, with no trailing segment. Year and DYears are distinct
     * entries.
     */
    public final static String HS_DSSOUT_EVENT_LABEL = "HSDssOut.Event";
    public final static String HS_DSSOUT_YEAR_LABEL = "HSDssOut.Year";
    public final static String HS_DSSOUT_DYEARS_LABEL = "HSDssOut.DYears";

    /**
     * HSVersion keys for two entries.
     */
    public final static String HS_VERSION_PROPERTIES = "HSVersion.Properties";
    public final static String HS_VERSION_TITLE = "HSVersion.Title";
    
    /**
     * These two keys have no dot at all. A bundle entry must be named exactly "HSHelp" or
     * "HSAbout" to match.
     */
    public final static String HS_HELP = "HSHelp";
    public final static String HS_ABOUT = "HSAbout";

    /**
     * The Interval90 key is a normal "HSPanel.Label" entry. The HSStrat key on the next line has a
     * prefix of its own.
     */
    public static final String HS_PANEL_90_INTERVAL = "HSPanel.Label.Interval90";
    public static final String HS_STRATIFICATION_DIALOG_TITLE = "HSStrat.Dialog.Title";

    /**
     * This constant has no HS_ prefix in its name, but its key still follows the "HSPane" Messg
     * pattern: "HSPane.InconsistentTSUnits.Messg".
     */
    public static final String INCONSISTENT_UNITS = "HSPane.InconsistentTSUnits.Messg";
    public static final String HS_PANEL_ENABLE_FREQUENCY_CURVE_CORRELATION = "HSPanel.Label.EnableFreqCurveCorr";

    /**
     * Two "HSPanel.ToolTip" keys that differ only in the Low or High suffix.
     */
    public final static String HS_PANEL_SLOPE_CONSTRAINT_LOW = "HSPanel.ToolTip.SlopeConstraintLow";
    public final static String HS_PANEL_SLOPE_CONSTRAINT_HIGH = "HSPanel.ToolTip.SlopeConstraintHigh";

    /**
     * The constant name says EMP_INFO, while its key is "HSPanel.Label.EmpNoExtrap". Search by the
     * key string.
     */
    public final static String HS_PANEL_EMP_INFO = "HSPanel.Label.EmpNoExtrap";
    public final static String HS_PANEL_SLOPE_CONSTRAINT_NOTE = "HSPanel.Label.SlopeConstraint";
    public static final String HS_PANEL_USER_DEF_NOTE = "HSPanel.Label.UserDefTable";
    /**
     * Key under the "ContinuousCompute" prefix, ending in ".Msg" rather than ".Messg". The bundle
     * entry must use that exact spelling.
     */
    public static final String OVS_NOT_IMPLEMENTED_FOR_CONTINUOUS = "ContinuousCompute.NoOVs.Msg";
    public static final String HS_PANEL_DIST_CLIPPING = "HSPanel.Label.DistClip";
	/**
	 * Key "HSPanel.Label.UserDefButton". It is separate from "HSPanel.Label.UserDefTable", which
	 * HS_PANEL_USER_DEF_NOTE resolves three lines above.
	 */
	public final static String HS_PANEL_USER_DEF_UNCERTAINTY_BUTTON = "HSPanel.Label.UserDefButton";

}
