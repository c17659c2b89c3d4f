package cc.velroro.hotapp.contacts;

/**
 * Has no fields and no behavior beyond the default constructor.
 */
class EmptyContactHolder
{
    EmptyContactHolder()
    {
    }
}
