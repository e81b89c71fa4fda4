/*
 * Mouse listener that passes each click event unchanged to the Canvas given at construction,
 * through its handleMouseClick method.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickForwarder extends MouseAdapter
{
    final Canvas owner;

    ClickForwarder( Canvas c )
    {
        owner = c;
    }

    @Override
    public void mouseClicked( MouseEvent e )
    {
        owner.handleMouseClick( e );
    }
}
