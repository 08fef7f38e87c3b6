package app.provider;

import app.task2.Task;

import pagesource.PageSource;

public interface ProviderFactory {
  /**
   * Builds a Task for the given app id, page source and service name.
   */
  Task create(String appId, PageSource source, String serviceName);
}
