/*
 * Declares an empty package-private class with no members or behavior.
 */
package cc.velroro.hotapp.data;

class Placeholder
{
}
