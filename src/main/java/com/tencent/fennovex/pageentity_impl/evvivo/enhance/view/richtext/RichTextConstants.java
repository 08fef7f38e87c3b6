/*
 * Holds no members; an empty final class for this package.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext;

public final class RichTextConstants {
}
