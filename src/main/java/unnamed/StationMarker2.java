/*
 * Places one station as a marker around the viewer. update measures the straight-line distance in
 * degrees from the query point and turns it into a depth along -z. It then rotates that point by
 * the bearing to the station less the world rotation. The result is kept in position and copied to
 * worldX, worldY and worldZ, which the getters and edge points read; these stay 0 until update
 * runs.
 */
package unnamed;

public class StationMarker2 {
	private double latitude;
	private double longitude;
	private double queryLat;
	private double queryLng;
	private float height;
	float[] position;
	float[] offsets;
	private float cameraHeight = 4.68F;
	private float cameraDistance = 4.68F;
	private double distance = 27.0D;
	private float fov = 3.6000001F;
	private float worldX;
	private float worldY;
	private float worldZ;
	private final float width = 0.39F;
	private final float length = 3.8F;
	private final float epsilon = 0.05F;
	private float baseY = -1.9F;
	private float scale = 99999.1F;
	private float tilt;
	private float pitch;
	private float roll;
	private float yaw;
	private float depth;

	public StationMarker2(double latitude, double longitude) {
		// height is still 0 here, so the initial position is (0, baseY, 0) until update runs.
		this.position = new float[] { 0.0F, this.baseY, -this.height };
		this.offsets = new float[] { -this.width / 2.0F, this.baseY, -1.55F,
				this.width / 2.0F, this.baseY, -1.55F };

		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getDistance() {
		return this.distance;
	}

	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public void update(double queryLat, double queryLng, double worldRotation) {
		this.queryLat = queryLat;
		this.queryLng = queryLng;
		this.distance = Math.sqrt(Math.pow(this.queryLat - this.latitude, 2.0D)
				+ Math.pow(this.queryLng - this.longitude, 2.0D));

		// Scales the degree distance to a whole number and truncates it: 0.00003 becomes 3, giving
		// height 0.5 + 2 × 0.7 = 1.9, and anything under 0.00001 keeps the minimum of 0.5.
		int distance = (int) (this.distance * 100000.0D);
		if (distance < 1)
			this.height = 0.5F;
		else {
			this.height = (0.5F + (float) ((distance - 1) * 0.7D));
		}

		this.position[2] = (-this.height);

		double transformDegree = GeoMath.getAngle(this.queryLat,
				this.queryLng, this.latitude, this.longitude);

		transformDegree = transformDegree - worldRotation;
		// One wrap brings the bearing into 0..360; for example 30 − 60 = −30 becomes 330.
		if (transformDegree < 0.0D)
			transformDegree += 360.0D;
		else if (transformDegree > 360.0D)
			transformDegree -= 360.0D;

		// The fourth component of 1 makes this a homogeneous point for the rotation.
		double[] temp = { 0.0D, this.baseY,
				-this.height, 1.0D };
		double[] dest = MatrixUtils.rotate(Math
				.toRadians(transformDegree), temp);

		this.position[0] = (float) dest[0];
		this.position[1] = (float) dest[1];
		this.position[2] = (float) dest[2];

		this.worldX = this.position[0];
		this.worldY = this.position[1];
		this.worldZ = this.position[2];
	}

	public float getWorldX() {
		return this.worldX;
	}

	public float getWorldY() {
		return this.worldY;
	}

	public float getWorldZ() {
		return this.worldZ;
	}

	public float getScale() {
		return this.scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setTilt(float tilt) {
		this.tilt = tilt;
	}

	public float getPitch() {
		return this.pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public float getRoll() {
		return this.roll;
	}

	public void setRoll(float roll) {
		this.roll = roll;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public float getDepth() {
		return this.depth;
	}

	public void setDepth(float depth) {
		this.depth = depth;
	}

	public double getLat() {
		return latitude;
	}

	public double getLng() {
		return longitude;
	}

	public float getX() {
		return worldX;
	}

	public float getY() {
		return worldY;
	}

	public float getZ() {
		return worldZ;
	}

	/**
	 * Edge points of the marker, half its width to each side across its direction from the
	 * centre.
	 */
	public float getLeftX() {
		return worldX - edge(worldZ);
	}

	public float getLeftZ() {
		return worldZ + edge(worldX);
	}

	public float getRightX() {
		return worldX + edge(worldZ);
	}

	public float getRightZ() {
		return worldZ - edge(worldX);
	}

	/**
	 * Returns the other coordinate scaled to half the marker width, 0.195, along the unit
	 * direction. At (0, −2) the left edge is (0.195, −2) and the right edge is (−0.195, −2). At
	 * the origin the length is 0 and both edges collapse onto the centre.
	 */
	private float edge(float other) {
		float length = (float) Math.sqrt(worldX * worldX + worldZ * worldZ);
		return length == 0 ? 0 : other / length * width / 2;
	}
}
