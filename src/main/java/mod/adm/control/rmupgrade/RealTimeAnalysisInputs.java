package mod.adm.control.rmupgrade;

/**
 * Holds the analysis thresholds for one named field: high and low error and warning limits, each
 * with an iteration count, plus the analyze and notify switches and error and warning values. The
 * fields have package access, so classes in this package can read or set them without the
 * accessors.
 */
public class RealTimeAnalysisInputs {

	String field = "";
	
	/**
	 * Float.MAX_VALUE is the largest finite float, so no finite value is greater than these high
	 * limits until they are set.
	 */
	float highErrorLimit = Float.MAX_VALUE;	
	/**
	 * Every iteration count starts at 0.
	 */
	int highErrorIter = 0;
	
	float highWarningLimit = Float.MAX_VALUE;	
	int highWarningIter = 0;
	
	float lowErrorLimit = Float.MIN_VALUE;	
	int lowErrorIter = 0;
	
	float lowWarningLimit = Float.MIN_VALUE;	
	int lowWarningIter = 0;
	

	/**
	 * All three switches start off, so nothing is analysed or notified until a setter turns them
	 * on.
	 */
	boolean analyze = false;
	boolean warningNotify = false;
	boolean errorNotify = false;
	
	/**
	 * These start at 0, the int default.
	 */
	int error;
	int warning;
	
	/**
	 * The field name has no setter, so outside this package it can only be given here.
	 */
	public RealTimeAnalysisInputs(String _field)
	{
		field = 	_field;	
	}
	
	public String getField() {
		return field;
	}

	

	public int getHighErrorIter() {
		return highErrorIter;
	}

	public void setHighErrorIter(int highErrorIter) {
		this.highErrorIter = highErrorIter;
	}

	public float getHighErrorLimit() {
		return highErrorLimit;
	}

	public void setHighErrorLimit(float highErrorLimit) {
		this.highErrorLimit = highErrorLimit;
	}

	public int getHighWarningIter() {
		return highWarningIter;
	}

	public void setHighWarningIter(int highWarningIter) {
		this.highWarningIter = highWarningIter;
	}

	public float getHighWarningLimit() {
		return highWarningLimit;
	}

	public void setHighWarningLimit(float highWarningLimit) {
		this.highWarningLimit = highWarningLimit;
	}

	public float getLowErrorLimit() {
		return lowErrorLimit;
	}

	public void setLowErrorLimit(float lowErrorLimit) {
		this.lowErrorLimit = lowErrorLimit;
	}

	public int getLowErrorIter() {
		return lowErrorIter;
	}

	public void setLowErrorIter(int lowErrorIter) {
		this.lowErrorIter = lowErrorIter;
	}

	public float getLowWarningLimit() {
		return lowWarningLimit;
	}

	public void setLowWarningLimit(float lowWarningLimit) {
		this.lowWarningLimit = lowWarningLimit;
	}

	public int getLowWarningIter() {
		return lowWarningIter;
	}

	public void setLowWarningIter(int lowWarningIter) {
		this.lowWarningIter = lowWarningIter;
	}

	
	
	

	
	public boolean getAnalyze() {
		return analyze;
	}
	public void setAnalyze(boolean analyze) {
		this.analyze = analyze;
	}
	public boolean getErrorNotify() {
		return errorNotify;
	}
	public void setErrorNotify(boolean errorNotify) {
		this.errorNotify = errorNotify;
	}
	public boolean getWarningNotify() {
		return warningNotify;
	}
	public void setWarningNotify(boolean warningNotify) {
		this.warningNotify = warningNotify;
	}
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public int getWarning() {
		return warning;
	}
	public void setWarning(int warning) {
		this.warning = warning;
	}
	
	
	
}
