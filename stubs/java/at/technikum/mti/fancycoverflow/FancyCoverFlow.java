// Stand-in for FancyCoverFlow's FancyCoverFlow: a plain Gallery; the cover-flow look of the items off the centre
// (saturation, scale, rotation) is not drawn, so those settings are taken and ignored; alpha is Gallery's own.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	public FancyCoverFlow(Context context) {
		super(context);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
	}

	public void setUnselectedScale(float unselectedScale) {
	}

	public void setMaxRotation(int maxRotation) {
	}

	public void setScaleDownGravity(float scaleDownGravity) {
	}

	public void setActionDistance(int actionDistance) {
	}
}
