package pick;

/**
 * Result of a picture pick: a code (0, or the bridge's cancel code) and the picked images (a list
 * of PictureSelectorHelper.CompressedImage, or null on cancel).
 */
public interface PickCallback {
    Object invoke(Object code, Object images);
}
