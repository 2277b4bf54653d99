/*
 * Motion state whose update resets the current value to the point of the range nearest zero and
 * derives a scale factor from it. resetState sets this class's defaults before the base reset and
 * marks the state dirty after it.
 */
package unnamed;

public class MapMotionState extends BaseRenderer
{
	protected int frameCount;
    protected boolean enabled;
  	protected float angleLimit;
  	protected Point2F range;
  	protected float scaleFactor;
  	protected float currentValue;
  	
  	public static MapMotionState create() {
		return new MapMotionState();
	}
  	
  	@Override
  	protected void resetState()
  	{
  		this.range = Point2F.create(0.0F, 1.0F);
  	    this.enabled = true;
  	    this.angleLimit = -1.0F;
  	    this.frameCount = 8;
  	    super.resetState();
  	    this.dirty = true;
  	}

	@Override
  	public void update() {
  		clampValue();
  		super.update();
  	}
	
	 protected void clampValue() {
		 float tempValue2 = 0.0F;
		 // Range (0, 1) gives 0, range (2, 5) gives 2, range (-4, -1) gives -1.
		 if (this.range.x <= 0.0F) {
			if (this.range.y >= 0.0F)
				tempValue2 = 0.0F;
			else
				tempValue2 = this.range.y;
		}
		else {
		        tempValue2 = this.range.x;
		}
		this.currentValue = tempValue2;
		updateScale(this.currentValue);
	}
	 
     public void updateScale(float value)
     {
       if (this.enabled)
       {
    	   // Maps the value linearly so -0.8 gives 0.8, 0 gives 1 and 1.2 gives 1.2; nothing
    	   // changes while disabled.
    	   this.currentValue = AngleUtils.clampToRange(value, this.range);
    	   if (this.currentValue < 0.0F) {
    		   this.scaleFactor = this.currentValue / 0.8F * 0.19999999F + 1.0F;
    	   }
    	   else if (this.currentValue >= 0.0F) {
    		   this.scaleFactor = this.currentValue / 1.2F * 0.20000005F + 1.0F;
    	   }
       }
    }

	 public void panBy(float x, float y)
	 {
		 // Pitch is wrapped into the negated, swapped pitch range before the origin moves by the
		 // same offsets.
		 setPitch(AngleUtils.wrapAngle(y, Point2F.create(-pitchRange.y, -pitchRange.x)));
		 origin.x = x + origin.x;
		 origin.y = y + origin.y;
	 }
}
