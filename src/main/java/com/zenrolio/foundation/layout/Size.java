package com.zenrolio.foundation.layout;

/**
 * Immutable width and height in floats.
 */
public class Size {
    public static final Size ZERO = new Size(0, 0);
    /**
     * Marker specs compared by identity; they carry no size values.
     */
    public static final com.zenrolio.foundation.layout.support.SizeSpec MATCH_PARENT = new com.zenrolio.foundation.layout.support.SizeSpec() {};
    public static final com.zenrolio.foundation.layout.support.SizeSpec WRAP_CONTENT = new com.zenrolio.foundation.layout.support.SizeSpec() {};
    

    public final float width;
    public final float height;


    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }


    public float area() {
        return height*width;
    }

    @Override
    public String toString()
    {
        return width + "x" + height;
    }
    

    public static int round(float length) {
        // Rounds half up for non-negative values; 2.5 gives 3, but -2.5 gives -2.
        return (int)(0.5f + length);
    }

    public boolean sameAs(Size other) {
    	// A null argument is never the same size.
    	if (other!= null) {
    		return other.height == height && other.width == width;
    	}

    	return false;
    }


	public Size fitToAspect(float maxAspectRatio) {
		// A height of 0 gives an infinite or NaN ratio.
		float currentAspectRatio = width / height;

		if (currentAspectRatio > maxAspectRatio) 
		{
			//current width is larger than target, 
			//we need to make the width smaller (currentwidth = maxAspectRatio * height)
			return new Size(maxAspectRatio * height, height);
			
		} else {

			//current height is larger than target,
			//we need to make the height smaller (currentheight = width / maxAspectRatio)
			return new Size(width, width / maxAspectRatio);
		}
	}

}
