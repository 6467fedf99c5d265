package app.widget;

public final class TransitionSpec {
	
	public final long startTime;
	public final long endTime;
	public final float targetValue;

	public TransitionSpec(float targetValue, long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.targetValue = targetValue;
	}

	@Override
	public final boolean equals(Object obj) {
		if(this == obj)
			return true;
		if(!(obj instanceof TransitionSpec))
			return false;
		TransitionSpec transition = (TransitionSpec)obj;
		if(startTime != transition.startTime)
			return false;
		if(endTime != transition.endTime)
			return false;
		// Float.compare counts NaN as equal to itself and tells 0.0f from -0.0f, which matches
		// floatToIntBits in hashCode.
		return Float.compare(targetValue, transition.targetValue) == 0;
	}

	@Override
	public final int hashCode() {
		// Each long is folded to an int by XORing its high and low halves before being combined
		// with the multiplier 31.
		return Float.floatToIntBits(targetValue) + ((int)(startTime ^ (startTime >>> 32)) * 31 + (int)(endTime ^ (endTime >>> 32))) * 31;
	}

	@Override
	public final String toString() {
		return new StringBuilder("Transition(startTime=").append(startTime).append(", endTime=").append(endTime).append(", targetValue=").append(targetValue).append(')').toString();
	}
}
