package cos.model;

/**
 * The KMM config service that the app finds under "kmm/configService": whether this device is in
 * the gray rollout of a business.
 */
public interface ConfigStore {
    boolean isBusinessGray(String business, String defBusiConfig);
}
