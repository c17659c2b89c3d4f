package cc.velroro.hotapp.adapter;

/**
 * This has no fields, so an instance carries no per-row state.
 */
class EmptyHolder
{
}
