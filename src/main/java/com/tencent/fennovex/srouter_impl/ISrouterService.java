/*
 * Declares a router provider that turns URI strings into Task objects, optionally tagged with
 * details of the source page, and checks whether a URI falls outside its schema.
 */
package com.tencent.fennovex.srouter_impl;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.provider.ProviderFactory;
import app.task2.Task;
import page.PageSource;

public interface ISrouterService extends IProvider {
    void initialize(Supplier supplier);

    Task parse(String uri);

    Task parse(String uri, PageSource fromId, String fromName, String fromType, String from);

    boolean isOutSchema(String uri);

    void registerMapping(ProviderFactory mappingFactory);

    interface Supplier {
        String get();
    }
}
