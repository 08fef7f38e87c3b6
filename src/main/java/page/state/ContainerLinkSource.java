/*
 * Supplies a container view id and a universal link string.
 */
package page.state;

public interface ContainerLinkSource {

    int getContainerViewId();

    String getUniversalLink();
}
