// Stand-in for the Kuikly render engine's page context type (the maker's SDK, imported under the
// short package name rendercontext): a view's Context that belongs to a Kuikly page implements it.
// The app's files only test for it and hand it on to renderutil.dpToPx, so it has no members.
package rendercontext

interface KuiklyContext
