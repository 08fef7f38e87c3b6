/*
 * Abstract base type that adds no members to LangBase.
 */
package extension;

import lang.util.LangBase;

public abstract class ExtensionBase extends LangBase{
}
