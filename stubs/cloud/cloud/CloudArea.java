package cloud;

/**
 * One area of the cloud API stand-in (sign-in, allocation, ...): a class in this package with a
 * public no-argument constructor. It keeps its own data and registers its paths on start.
 */
public interface CloudArea {

    void register(CloudServer server);
}
