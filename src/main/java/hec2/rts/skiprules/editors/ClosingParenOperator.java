/*
 * Models the closing parenthesis of an expression: it renders as ")", reports a closing paren but
 * no opening one, and parsing reads nothing.
 */
package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.model.AbstractExpressionOperator;

/**
 * The closing parenthesis
 */
public class ClosingParenOperator extends AbstractExpressionOperator {
	@Override
	public String toString() {
		return ")";
	}
	
	@Override
	public boolean hasClosingParen() {
		return true;
	}
	
	@Override
	public boolean hasOpeningParen() {
		return false;
	}
	
	@Override
	public void parse(String dataToParse) {
	}
	
	public static boolean isCloseParen(String dataToParse) {
		if (dataToParse == null) {
			return false;
		}
		// Only the leading character is checked, so ")x" matches too.
		return dataToParse.startsWith(")");
	}
}
