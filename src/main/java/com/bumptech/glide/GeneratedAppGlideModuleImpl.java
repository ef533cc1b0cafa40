package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.welnotix.android.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for an app with a GlideApp: Glide finds this class by
 * name when it starts, and its factory makes every request manager a
 * {@link com.welnotix.android.GlideRequests}. Written by hand, as this build runs no annotation
 * processor.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
