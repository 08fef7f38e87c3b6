package coroutines

/** Marks the page framework's coroutine scopes and holders; it adds no members. */
interface ConsoleLogger
