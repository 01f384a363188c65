/*
 * Holds one stage value paired with impact and response text and turns it into and back from a
 * single delimited string. toString escapes the text so parseString can split on ';' and restore
 * it. Text that is empty or a single space is written as UNDEF, and parseString keeps the current
 * text when it reads UNDEF.
 */
package hec2.fia.model;

import hec.data.ParamDouble;
import hec.data.Parameter;

import java.io.Serializable;
import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
 * One stage with its impact and response text, written as "stage;impact;response", with '%' and
 * ';' in the text written as "%25" and "%3B".
 */
public class ImpactAction implements Serializable, Cloneable {

    private double stage;
    private String impact;
    private String response;
    final private String UNDEF = "UNDEF";

    public ImpactAction() {
        // Negative infinity stands for a stage not yet given; both text fields start as a single
        // space, which toString writes as UNDEF.
        stage = Double.NEGATIVE_INFINITY;
        impact = new String(" ");
        response = new String(" ");
    }

    public ImpactAction(double newStage, String newImpact, String newResponse) {
        stage = newStage;
        // Remove leading and trailing spaces from Strings
        if (newImpact != null) {
            impact = newImpact.trim();
        }
        if (newResponse != null) {
            response = newResponse.trim();
        }
    }

    @Override
    public String toString() {
        String text = new String();
        String stageText = Double.toString(stage);

        String impactText;
        if ((impact.compareTo("") == 0) || (impact.compareTo(" ") == 0)) {
            impactText = UNDEF;
        } else {
            // '%' is escaped before ';' so the '%' added by %3B is not escaped again: "a;b%"
            // becomes "a%3Bb%25".
            impactText = impact.replace("%", "%25").replace(";", "%3B");
        }

        String responseText;
        if ((response.compareTo("") == 0) || (response.compareTo(" ") == 0)) {
            responseText = UNDEF;
        } else {
            responseText = response.replace("%", "%25").replace(";", "%3B");
        }

        text = stageText + ";" + impactText + ";" + responseText;

        return text;
    }

    /**
     * Reads three ';'-separated tokens as stage, impact and response; a null or empty string
     * changes nothing. StringTokenizer drops empty tokens, so input such as "1.0;;x" has only two
     * and the third nextToken throws NoSuchElementException.
     */
    public void parseString(String text) {
        if ((text == null) || (text.compareTo("") == 0)) {
            return;
        }

        StringTokenizer tokenizer = new StringTokenizer(text, ";", false);
        String stageToken = new String();
        String impactToken = new String();
        String responseToken = new String();
        double parsedStage;

        stageToken = tokenizer.nextToken();
        impactToken = tokenizer.nextToken();
        responseToken = tokenizer.nextToken();


        // parse stage
        parsedStage = RMAIO.parseDouble(stageToken);

        // set variables
        stage = parsedStage;
        if ((impactToken.compareTo(UNDEF) != 0) && (impactToken.compareTo("") != 0)) {
            // Unescaping runs in the opposite order, %3B first, so "a%3Bb%25" returns to "a;b%".
            impact = impactToken.replace("%3B", ";").replace("%25", "%");
        } // Otherwise, leave impact identical to the original
        if (responseToken.compareTo(UNDEF) != 0) {
            response = responseToken.replace("%3B", ";").replace("%25", "%");
        } // Similarly, leave response identical to the original
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Copies field by field into a fresh ImpactAction; the copy shares the same String
        // objects.
        ImpactAction newImpactAction = new ImpactAction();

        newImpactAction.stage = this.stage;
        newImpactAction.impact = this.impact;
        newImpactAction.response = this.response;

        return newImpactAction;
    }

    public void setAction(double newStage, String newImpact, String newResponse) {
        stage = newStage;
        //Remove leading and trailing spaces 
        impact = newImpact.trim();
        response = newResponse.trim();
    }

    public double getStage() {
        return stage;
    }

    public void getStage(ParamDouble pd) {
        pd.setValue(stage);
        // Tags the value with the stage parameter id.
        pd.setParameterId(Parameter.PARAMID_STAGE);
    }

    public String getImpact() {
        return impact;
    }

    public String getResponse() {
        return response;
    }
}
