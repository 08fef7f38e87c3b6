package page

/**
 * Where a navigation comes from (the web page parameters, the current-URL holder, a page request):
 * handed with a link to the scheme routers and tasks, which pick the action by its type.
 */
interface PageSource
