/*
 * Seven orientation constants: unknown, two portrait, two landscape, face up and face down.
 */
package unnamed;

public enum DeviceOrientation
{
  UIDeviceOrientationUnknown,
  UIDeviceOrientationPortrait,
  UIDeviceOrientationPortraitUpsideDown,
  UIDeviceOrientationLandscapeLeft,
  UIDeviceOrientationLandscapeRight,
  UIDeviceOrientationFaceUp,
  UIDeviceOrientationFaceDown
}
