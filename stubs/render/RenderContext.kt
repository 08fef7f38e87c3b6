// Stand-in for the Kuikly render engine's render context (the maker's SDK, imported as
// render.RenderContext): the owner that a view animation keeps weakly and hands on to
// AnimationUtils2.resolveFloat. The app's files call no member of it.
package render

interface RenderContext
