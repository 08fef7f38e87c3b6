/* Stand-in for the remote-resource SDK ResHub's default dependencies (the maker's). */
package resdeps

class ResourceDependency
