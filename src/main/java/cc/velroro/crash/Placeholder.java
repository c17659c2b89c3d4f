package cc.velroro.crash;

/**
 * Declares no members and is package-private to cc.velroro.crash.
 */
class Placeholder {
}
