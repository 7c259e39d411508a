package unnamed;

/**
 * What draws the button's shadow for FabImpl; FabRotationImpl only passes it on.
 */
public interface ShadowDelegate {
}
