/*
 * Empty abstract class with no fields, methods or behavior.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext;

public abstract class RichTextBase {
}
