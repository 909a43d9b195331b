/*
 * Wraps a target object and a method name so that the named method can be called later through
 * reflection. The constructor resolves the parameter types once. It searches the public methods
 * first, including inherited ones, and records whether the name was found there. Otherwise it
 * walks the methods declared on each class up the hierarchy, stopping before Object. invoke then
 * either calls the public method by name and the stored types, or walks the hierarchy again and
 * calls the first declared method with that name. Matching is by name only, so among overloads the
 * first one returned by reflection wins.
 */
package rfid.uhfapi_y2007.utils;

import java.lang.reflect.Method;

public class Event {
    private Object object;
    private String methodName;
    private Class<?>[] paramTypes;
    /**
     * Set to true only by getMethodParamTypes, when the name is found among the public methods; it
     * decides which branch invoke takes.
     */
    private boolean isPublic =false;

    public Event(){};

    /**
     * 根据方法名获取方法形参类型
     * @param methodName 方法名
     * @return  形参类型
     */
    @SuppressWarnings({ "unchecked", "unused" })
    private Class<?>[] getMethodParamTypes(String methodName) throws ClassNotFoundException  {

        Class<?>[] paramTypes = null ;

         //获取传入的对象的所有的public函数
         Method[] ms = object.getClass().getMethods();
         for (int i = 0; i < ms.length; i++) {
             if (methodName.equals(ms[i].getName())) {
                 isPublic = true; //如果在public类型的方法中，找到指定的方法名，则给isPublic赋值为true
                 paramTypes = ms[i].getParameterTypes();
                 break ;
             }
         }

        boolean bool = false;
        if (isPublic == false) {//未找到指定的方法名时候，在所有的方法中查找
             //获取传入的对象的所有的函数
             Class obj = object.getClass();

             // Searches subclass before superclass, so a subclass declaration shadows a superclass
             // method of the same name.
             for(; obj != Object.class; obj = obj.getSuperclass()){

                 try {
                     Method[] ms1 = obj.getDeclaredMethods();

                     for (int i = 0; i < ms1.length; i++) {

                         if (methodName.equals(ms1[i].getName())) {
                             bool = true;
                             paramTypes = ms1[i].getParameterTypes();
                             break ;
                         }
                     }
                 }catch (Exception e) {
                     // A class whose declared methods cannot be read is skipped, and the search
                     // moves on to its superclass.
                     continue;
                 }

                 if (bool) {
                     break;
                 }
             }
        }
        return paramTypes ;
     }

    /**
     * 创建事件处理
     * @param processObj 处理方法所在的对象
     * @param methodName 要调用处理方法的名称
     */
    public Event(Object processObj,String methodName) {
        try {
            this.object = processObj;
            this.methodName = methodName;
            // paramTypes stays null when no method with this name is found.
            paramTypes=getMethodParamTypes(methodName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void invoke(Object...  params)throws Exception {
        if (isPublic) { //只处理public 的所有方法
            // Uses the types captured at construction, so the same overload that was found then is
            // the one called now.
            Method method = object.getClass().getMethod(methodName,paramTypes);
            if (method == null) {
                return ;
            }
            method.invoke(object, params);
        } else { //遍历所有的方法查找指定的方法，并调用它。

            //获取传入的对象的所有的函数
            Class obj = object.getClass();
            boolean bool =false;

            for(; obj != Object.class; obj = obj.getSuperclass()){
                try {
                    Method[] methods = obj.getDeclaredMethods();
                    for (int i = 0; i < methods.length; i++) {
                        if (methodName.equals(methods[i].getName())){
                            bool=true;
                            if (methods[i] == null) {
                                return ;
                            }
                            // Needed so that private or protected handler methods can be invoked
                            // from outside their class.
                            methods[i].setAccessible(true);
                            methods[i].invoke(object, params);
                            break;
                        }
                    }
                }catch (Exception e) {
                    // Once a name has matched, any exception comes from preparing or running that
                    // method and goes to the caller; before a match, the loop just tries the next
                    // superclass.
                    if (bool) //处理方法自身抛出的异常交给调用者
                        throw e;
                    continue;
                }

                if (bool)
                    break;

            }
        }
    }
}
