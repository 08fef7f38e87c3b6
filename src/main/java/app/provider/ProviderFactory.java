/*
 * Creates a Task from an app id, a page source and a service name.
 */
package app.provider;

import app.task2.Task;

import page.PageSource;

public interface ProviderFactory {
  Task create(String appId, PageSource source, String serviceName);
}
