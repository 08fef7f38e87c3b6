package contracts;

/**
 * Empty interface, and ServiceLocator.getExperimentConfig always returns null.
 */
public interface ExperimentConfig {
}
