/*
 * Maps the skip rules screens' resource keys to localized text. The String constants hold key
 * names and never text. Each value is the same string its doc comment shows, and getString turns a
 * key into text. The bundle is loaded once, by its base name, when the class is first initialized,
 * and the same base name is used by SkipRulesI18n. Because the load happens in a static
 * initializer, a missing bundle makes the first use of the class fail, not a later lookup. The
 * private constructor means the class is used only through its static members.
 */
package hec2.rts.skiprules.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource keys for the skip rules gui, with lookup of their
 * localized text.
 * Defined here as "constants" in order to ease access
 * by the developers. 
 */
public class SkipRulesMessages
{
	/** a resource bundle file that contains gui constants for message catalog */
	private static final String BUNDLE_NAME = "hec2.rts.skiprules.client.SkipRules";

	/** resource bundle storing gui constants */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/** prevent undesired instance for this class */
	private SkipRulesMessages()
	{
	}

	/**
	 * Returns the localized text for a key, or a visibly marked copy of the key when the bundle
	 * has no entry. Pass one of the constants declared below, for example COMMENT_PANEL_TITLE. The
	 * lookup goes through the bundle loaded at class initialization, so the locale is the default
	 * locale at that moment. A later change to the default locale does not change the text
	 * returned here. A null key is not caught: ResourceBundle.getString throws
	 * NullPointerException, and it reaches the caller.
	 */
	public static String getString(String key)
	{
		// Only MissingResourceException is caught. Any other failure from the lookup propagates
		// unchanged.
		try
		{
			// ResourceBundle falls back through its parent bundles, from the most specific locale
			// to the base file. A key counts as missing only if no bundle in that chain defines
			// it.
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e)
		{
			// The marker lets an absent entry show up on screen instead of blank text or an
			// exception. For example, if "CommentPanel.Title" has no entry, the result is
			// "!CommentPanel.Title!". Because key is a String, '!' + key is string concatenation,
			// and the char is appended as a character, not added as a number. A key that is
			// present but maps to an empty value returns that empty value, not the marker.
			return '!' + key + '!';
		}
	}
	
	/** CommentPanel.Title */
	public static final String COMMENT_PANEL_TITLE = "CommentPanel.Title";
	

	/** LogicalExpressionEditPanel.TableColumn.Row */
	public static final String LOGICAL_EXPRESSION_EDIT_PANEL_ROW_HEADER = "LogicalExpressionEditPanel.TableColumn.Row";
	
	/** LogicalExpressionEditPanel.TableColumn.Expression */
	public static final String LOGICAL_EXPRESSION_EDIT_PANEL_EXPRESSION_HEADER = "LogicalExpressionEditPanel.TableColumn.Expression";
	
	/** LogicalExpressionEditPanel.Button.Operator */
	public static final String LOGICAL_EXPRESSION_EDIT_PANEL_OPERATOR_BTN = "LogicalExpressionEditPanel.Button.Operator";
	
	/** LogicalExpressionEditPanel.Button.TimeSeries */
	public static final String LOGICAL_EXPRESSION_EDIT_PANEL_TIME_SERIES_BTN = "LogicalExpressionEditPanel.Button.TimeSeries";
	
	/** LogicalExpressionEditPanel.Button.TimeWindow */
	public static final String LOGICAL_EXPRESSION_EDIT_PANEL_TIME_WINDOW_BTN = "LogicalExpressionEditPanel.Button.TimeWindow";
	
	/** LogicalExpressionEditPanel.Button.TableLookup */
	public static final String LOGICAL_EXPRESSION_EDIT_PANEL_TABLE_LOOKUP_BTN = "LogicalExpressionEditPanel.Button.TableLookup";
	
	/** LogicalExpressionEditPanel.Button.Scalar */
	public static final String LOGICAL_EXPRESSION_EDIT_PANEL_SCALAR_BTN = "LogicalExpressionEditPanel.Button.Scalar";
	
	/** LogicalExpressionEditPanel.Button.Plus */
	public static final String LOGICAL_EXPRESSION_EDIT_PANEL_PLUS_BTN = "LogicalExpressionEditPanel.Button.Plus";
	
	/** LogicalExpressionEditPanel.LowerPanel.Title */
	public static final String LOGICAL_EXPRESSION_EDIT_PANEL_LOWER_TITLE = "LogicalExpressionEditPanel.LowerPanel.Title";
	
	/** OperatorPanel.Label.Operator */
	public static final String OPERATOR_PANEL_OPERATOR_LABEL = "OperatorPanel.Label.Operator";
	
	/** OperatorPanel.Text.Min */
	public static final String OPERATOR_PANEL_MIN_TEXT = "OperatorPanel.Text.Min";
	
	/** OperatorPanel.Text.Max */
	public static final String OPERATOR_PANEL_MAX_TEXT = "OperatorPanel.Text.Max";
	
	/** OperatorPanel.Text.Ave */
	public static final String OPERATOR_PANEL_AVE_TEXT = "OperatorPanel.Text.Ave";
	
	/** LogicalExpressionPanel.Title */
	public static final String LOGICAL_EXPRESSION_PANEL_TITLE = "LogicalExpressionPanel.Title";
	
	/** LogicalExpressionPanel.Label.LogicalExpression */
	public static final String LOGICAL_EXPRESSION_PANEL_LOGICAL_EXPRESSION_LABEL = "LogicalExpressionPanel.Label.LogicalExpression";
	
	/** LogicalExpressionPanel.Button.Edit */
	public static final String LOGICAL_EXPRESSION_PANEL_EDIT_BUTTON = "LogicalExpressionPanel.Button.Edit";
	
	/** LogicalExpressionPanel.Button.Clear */
	public static final String LOGICAL_EXPRESSION_PANEL_CLEAR_BUTTON = "LogicalExpressionPanel.Button.Clear";
	
	/** LogicalExpressionPanel.Label.Comparison */
	public static final String LOGICAL_EXPRESSION_PANEL_COMPARISON_LABEL = "LogicalExpressionPanel.Label.Comparison";
	
	/** LogicalExpressionPanel.Comparison */
	public static final String LOGICAL_EXPRESSION_PANEL_COMPARISON = "LogicalExpressionPanel.Comparison";
	
	/** LogicalExpressionPanel.ModelWasSkipped */
	public static final String LOGICAL_EXPRESSION_PANEL_MODEL_WAS_SKIPPED = "LogicalExpressionPanel.ModelWasSkipped";
	
	/** LogicalExpressionPanel.Label.Model */
	public static final String LOGICAL_EXPRESSION_PANEL_MODEL_LABEL = "LogicalExpressionPanel.Label.Model";
	
	/** LogicalExpressionPanel.Comparators */
	public static final String LOGICAL_EXPRESSION_PANEL_COMPARATORS = "LogicalExpressionPanel.Comparators";
	
	/** LogicalExpressionPanel.Label.LogicalExpressionA */
	public static final String LOGICAL_EXPRESSION_PANEL_EXPRESSION_A = "LogicalExpressionPanel.Label.LogicalExpressionA";
	
	/** LogicalExpressionPanel.Label.LogicalExpressionB */
	public static final String LOGICAL_EXPRESSION_PANEL_EXPRESSION_B = "LogicalExpressionPanel.Label.LogicalExpressionB";
	
	/** TableLookupPanel.Label.UsrTable */
	public static final String TABLE_LOOKUP_PANEL_USER_TABLE_LABEL = "TableLookupPanel.Label.UsrTable";
	
	/** TableLookupPanel.Label.DssTable */
	public static final String TABLE_LOOKUP_PANEL_DSS_TABLE_LABEL = "TableLookupPanel.Label.DssTable";
	
	/** TableLookupPanel.Label.Name */
	public static final String TABLE_LOOKUP_PANEL_NAME_LABEL = "TableLookupPanel.Label.Name";
	
	/** TableLookupPanel.Label.Type */
	public static final String TABLE_LOOKUP_PANEL_TYPE_LABEL = "TableLookupPanel.Label.Type";
	
	/** TableLookupPanel.TableColumn.X */
	public static final String TABLE_LOOKUP_PANEL_X_COL = "TableLookupPanel.TableColumn.X";
	
	/** TableLookupPanel.TableColumn.Y */
	public static final String TABLE_LOOKUP_PANEL_Y_COL = "TableLookupPanel.TableColumn.Y";
	
	/** LogicalExpressionEditor.Title */
	public static final String LOGICIAL_EXPRESSION_EDITOR_TITLE = "LogicalExpressionEditor.Title";

	/** LogicialExpressionEditor.Button.Check */
	public static final String LOGICIAL_EXPRESSION_EDITOR_PANEL_CHECK_BTN = "LogicialExpressionEditor.Button.Check";
	
	/** SkipRulesPanel.Label.Simulation */
	public static final String SKIP_RULES_PANEL_SIMULATION_LABEL = "SkipRulesPanel.Label.Simulation";
	
	/** SkipRulesPanel.Label.ModelAlternative */
	public static final String SKIP_RULES_PANEL_MODEL_ALT_LABEL = "SkipRulesPanel.Label.ModelAlternative";
	
	/** SkipRulesPanel.Action.Delete */
	public static final String SKIP_RULES_PANEL_ACTION_DELETE = "SkipRulesPanel.Action.Delete";
	
	/** SkipRulesPanel.Action.Save */
	public static final String SKIP_RULES_PANEL_ACTION_SAVE = "SkipRulesPanel.Action.Save";
	
	/** SkipRulesPanel.TableColumn.Row */
	public static final String SKIP_RULES_PANEL_TABLE_ROW_COL = "SkipRulesPanel.TableColumn.Row";
	
	/** SkipRulesPanel.TableColumn.Condition */
	public static final String SKIP_RULES_PANEL_TABLE_CONDITION_COL = "SkipRulesPanel.TableColumn.Condition";
	
	/** SkipRulesPanel.TableColumn.Rule */
	public static final String SKIP_RULES_PANEL_TABLE_RULE_COL = "SkipRulesPanel.TableColumn.Rule";
	
	/** SkipRulesPanel.Label.Description */
	public static final String SKIP_RULES_PANEL_DESCRIPTION_LABEL = "SkipRulesPanel.Label.Description";
	
	/** SkipRulesPanel.Border.RulesTable */
	public static final String SKIP_RULES_PANEL_TABLE_PANEL_BORDER = "SkipRulesPanel.Border.RulesTable";
	
	/** SkipRulesPanel.ActionPanel.Title */
	public static final String SKIP_RULES_PANEL_ACTION_PANEL_TITLE = "SkipRulesPanel.ActionPanel.Title";
	
	/** SkipRulesPanel.Action.ElseIf */
	public static final String SKIP_RULES_PANEL_ACTION_ELSEIF = "SkipRulesPanel.Action.ElseIf";
	
	/** SkipRulesPanel.Action.Else */
	public static final String SKIP_RULES_PANEL_ACTION_ELSE = "SkipRulesPanel.Action.Else";
	
	/** SkipRulesPanel.Action.And */
	public static final String SKIP_RULES_PANEL_ACTION_AND = "SkipRulesPanel.Action.And";
	
	/** SkipRulesPanel.Action.Or */
	public static final String SKIP_RULES_PANEL_ACTION_OR = "SkipRulesPanel.Action.Or";
	
	/** (), SkipRulesPanel.Action.Parentheses */
	public static final String SKIP_RULES_PANEL_ACTION_PARENTHESES = "SkipRulesPanel.Action.Parentheses";
	
	/** SkipRulesPanel.Action.Skip */
	public static final String SKIP_RULES_PANEL_ACTION_SKIP = "SkipRulesPanel.Action.Skip";
	
	/** SkipRulesPanel.Action.Comment */
	public static final String SKIP_RULES_PANEL_ACTION_COMMENT = "SkipRulesPanel.Action.Comment";
	
	/**
	 * ConstantPanel.Title
	 */
	public static final String CONSTANT_PANEL_TITLE = "ConstantPanel.Title";
	
	/**
	 * ConstantPanel.Label.Constant
	 */
	public static final String CONSTANT_PANEL_CONSTANT_LABEL = "ConstantPanel.Label.Constant";
	
	/**
	 * SelectVariablePanel.Title
	 */
	public static final String SELECT_VARIABLE_PANEL_TITLE = "SelectVariablePanel.Title";
	
	/**
	 * SelectVariablePanel.Label.Model
	 */
	public static final String SELECT_VARIABLE_PANEL_MODEL_LABEL = "SelectVariablePanel.Label.Model";
	
	/**
	 * SelectVariablePanel.Label.Variable
	 */
	public static final String SELECT_VARIABLE_PANEL_VARIABLE_LABEL = "SelectVariablePanel.Label.Variable";
	
	/**
	 * ScalarExpressionPanel.Label.Expression
	 */
	public static final String SCALAR_EXPRESSION_PANEL_EXPRESSION_LABEL = "ScalarExpressionPanel.Label.Expression";

	/**
	 * ScalarExpressionPanel.Text.Constant
	 */
	public static final String SCALAR_EXPRESSION_PANEL_CONSTANT_TXT = "ScalarExpressionPanel.Text.Constant";

	/**
	 * ScalarExpressionPanel.Text.FromModel
	 */
	public static final String SCALAR_EXPRESSION_PANEL_VARIABLE_FROM_MODEL_TXT = "ScalarExpressionPanel.Text.FromModel";
	
	/**
	 * ModelSkipPanel.Title
	 */
	public static final String MODEL_SKIP_PANEL_TITLE = "ModelSkipPanel.Title";
	
	/**
	 * ModelSkipPanel.TableColumn.Select
	 */
	public static final String MODEL_SKIP_PANEL_TABLE_SELECT_COLUMN = "ModelSkipPanel.TableColumn.Select";
	
	/**
	 * ModelSkipPanel.TableColumn.Model
	 */
	public static final String MODEL_SKIP_PANEL_TABLE_MODEL_COLUMN = "ModelSkipPanel.TableColumn.Model";
	
	/**
	 * ModelSkipPanel.Button.SelectAll
	 */
	public static final String MODEL_SKIP_PANEL_SELECT_ALL_BUTTON = "ModelSkipPanel.Button.SelectAll";
	
	/**
	 * ModelSkipPanel.Button.DeselectAll
	 */
	public static final String MODEL_SKIP_PANEL_DESELECT_ALL_BUTTON = "ModelSkipPanel.Button.DeselectAll";
	
	/**
	 * SkipRulesEditor.Title
	 */
	public static final String SKIP_RULES_EDITOR_TITLE = "SkipRulesEditor.Title";
	
	/**
	 * DssFilePathPanel.Label.File
	 */
	public static final String DSS_FILE_PATH_PANEL_FILE_LABEL = "DssFilePathPanel.Label.File";
	
	/**
	 * DssFilePathPanel.Button.Select
	 */
	public static final String DSS_FILE_PATH_PANEL_SELECT_BTN = "DssFilePathPanel.Button.Select";
	
	/**
	 * DssFilePathPanel.Label.Path
	 */
	public static final String DSS_FILE_PATH_PANEL_PATH_LABEL = "DssFilePathPanel.Label.Path";
	
	/**
	 * TsModelPanel.Title
	 */
	public static final String TS_MODEL_PANEL_TITLE = "TsModelPanel.Title";
	
	/**
	 * TsModelPanel.Label.Model
	 */
	public static final String TS_MODEL_PANEL_MODEL_LABEL = "TsModelPanel.Label.Model";
	
	/**
	 * TsModelPanel.Label.Ts
	 */
	public static final String TS_MODEL_PANEL_TS_LABEL = "TsModelPanel.Label.Ts";
	
	/**
	 * TsExpressionPanel.Label.Ts
	 */
	public static final String TS_EXPRESSION_PANEL_TS_LABEL = "TsExpressionPanel.Label.Ts";
	
	/**
	 * TsExpressionPanel.Text.FromModel
	 */
	public static final String TS_EXPRESSION_PANEL_TS_FROM_MODEL_TEXT = "TsExpressionPanel.Text.FromModel";
	
	/**
	 * TsExpressionPanel.Text.FromFile
	 */
	public static final String TS_EXPRESSION_PANEL_DSS_FROM_FILE_TEXT = "TsExpressionPanel.Text.FromFile";
}
