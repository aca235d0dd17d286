/*
 * Binds views to an object's fields by reflection, deriving each layout ID name from the field
 * name. findViewInAy, findViewInFt and findViewInItem each read a TAG, taken from a declared field
 * named TAG or else from the class name. For each field with a matching prefix, they build a name
 * from the mode prefix, the TAG and the snake-case rest of the field name. ResUtil.getWidgetID
 * turns that name into an ID, the view with that ID is found under the given root, and it is
 * assigned to the field. Names that find no view are logged and the field is left as it was.
 * addClickListener separately sets one listener on every non-null View field whose name starts
 * with "n". Only fields declared by the object's own class are scanned, not inherited ones.
 */
package com.xg.xroot.utils;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 控件见表达式的实现类
 */

public class FUtil {
    /**
     * JACKTAG and LISTENER only build log tags; the three MODE prefixes begin the derived ID names
     * for activities, fragments and list items.
     */
    private final static String JACKTAG = "F-";
    private final static String LISTENER = "listener";
    private final static String AYMODE = "ay_";
    private final static String FTMODE = "ft_";
    private final static String ADAPTERMODE = "item_";
    /**
     * 通过控件ID寻找控件
     * @param <T> View
     * @param <E> Activity Fragment View都可以
     */
    public static <T extends View, E> T findViewById(E act, int index) {
        // Chooses by runtime type: any other object, a Fragment included, gives null, so fragment
        // callers pass their root View.
        if (act instanceof Activity) {
            return ((Activity) act).findViewById(index);
        } else if (act instanceof View) {
            return ((View) act).findViewById(index);
        } else {
            return null;
        }
    }
    /**
     * 遍历对象域,将所有以n开头域进行setOnClickListener
     * @param object Activity/Fragment/Adapter
     */
    public static void addClickListener(View.OnClickListener listener, Object object) {
        Class<?> cls = object.getClass();
        Field[] field = cls.getDeclaredFields();
        for (int i = 0; i < field.length; i++) {
            Field f = field[i];
            f.setAccessible(true);
            try {
                // instanceof is false for null, so fields not yet assigned are skipped before the
                // name check.
                if(f.get(object) instanceof View){
                    // Only "n" fields get the listener; "m" fields are bound by the find methods
                    // but not made clickable here.
                    if(f.getName().startsWith("n")){
                            try{
                                ((View)f.get(object)).setOnClickListener(listener);
                            }catch (Exception e){
                                e.printStackTrace();
                                LogCat.i(JACKTAG+LISTENER,f.getName()+"不是Android的需要添加监听器的View组件");
                            }
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 在Activity控件中寻找了,寻找Activty/Fragment中的m或n开头的
     * @param v Activity/Fragment的顶层控件
     * @param object object  1.findView(anObject,view),传的参数是声明对象
     */
    public static void findViewInAy(View v,Object object) {
        Class<?> cls = object.getClass();
        Field[] field = cls.getDeclaredFields();
        boolean haveTAG=false;
        String TAG="";
        // The first pass only looks for a field named TAG and takes its value as the name infix.
        for (int i = 0; i < field.length; i++) {
            Field f = field[i];
            f.setAccessible(true);
            if(f.getName().equals("TAG")) {
                try {
                    TAG = (String) field[i].get(object);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                haveTAG=true;
                break;
            }
        }
        // With no TAG field, the infix is the context class's simple name, lowercased and cut
        // before "activity": LoginActivity gives "login". A name without "activity" leaves it "".
        // The context of v is used here, not the class of object.
        if(!haveTAG&&field.length>0){
            if(v.getContext().getClass().getSimpleName().toLowerCase().contains("activity"))
                TAG=v.getContext().getClass().getSimpleName().toLowerCase().substring(0,v.getContext().getClass().getSimpleName().toLowerCase().indexOf("activity"));
            LogCat.i(JACKTAG+v.getContext().getClass().getSimpleName(),"没有TAG值,将使用默认的TAG值"+TAG);
        }
        for (int i = 0; i < field.length; i++) {
            Field f = field[i];
            f.setAccessible(true);
            // The "$change" field is passed over without binding or logging.
            if(f.getName().equals("$change")){

            }else if(f.getName().startsWith("m")||f.getName().startsWith("n")){
                // Worked example with TAG "login": field mUserName drops its first letter,
                // "UserName" becomes "_user_name", and the ID name is "ay_login_user_name". The
                // view is looked up twice, once to test for null and once to assign it.
                if (findViewById(v, ResUtil.getWidgetID(getWidgetNameInAy(object,field[i],TAG)))==null)
                    LogCat.i(JACKTAG+v.getContext().getClass().getSimpleName(),f.getName()+"组件在布局文件中的命名不符合标准命名法或此命名出错");
                else{
                    try {
                        // Catching Exception also covers a field whose type cannot hold the found
                        // view, which is logged instead of thrown.
                        f.set(object, findViewById(v, ResUtil.getWidgetID(getWidgetNameInAy(object,field[i],TAG))));
                    } catch (Exception e) {
                        LogCat.e(JACKTAG+ v.getContext().getClass().getSimpleName(),"组件类型出现异常或组件命名出现异常,请检查TAG值");
                    }
                }
            }else{
                // Every other field, whatever its type, is only logged.
                LogCat.i(JACKTAG+v.getContext().getClass().getSimpleName(),f.getName()+"不是Android的View组件");
            }
        }
    }
    /**
     *
     * @param object ListAdapterClass/GridAdapterClass/AnAdapter当前类的声明
     * @param v   ListAdapterItem/GridAdapterItem/box当前项的控件
     */
    public static void findViewInItem(Object object,View v) {
        Class<?> cls = object.getClass();
        Field[] field = cls.getDeclaredFields();
        boolean haveTAG=false;
        String TAG="";
        for (int i = 0; i < field.length; i++) {
            Field f = field[i];
            f.setAccessible(true);
            if(f.getName().equals("TAG")) {
                haveTAG=true;
                try {
                    TAG = (String) field[i].get(object);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // The default infix for items is the simple name, lowercased and cut before "viewholder":
        // GoodsViewHolder gives "goods".
        if(!haveTAG&&field.length>0){
           LogCat.i(JACKTAG+object.getClass().getSimpleName(),"没有TAG值,使用默认的TAG值");
           if(object.getClass().getSimpleName().toLowerCase().contains("viewholder"))
               TAG=object.getClass().getSimpleName().toLowerCase().substring(0,object.getClass().getSimpleName().toLowerCase().indexOf("viewholder"));
        }
        for (int i = 0; i < field.length; i++) {
            Field f = field[i];
            f.setAccessible(true);
                // Only "m" fields bind in item mode: mTitle with TAG "goods" looks up
                // "item_goods_title".
                if(f.getName().startsWith("m")){
                    try {
                        if ( findViewById(v,ResUtil.getWidgetID(getWidgetNameInItem(object,field[i],TAG)))==null)
                           LogCat.e(JACKTAG+object.getClass().getSimpleName(),f.getName()+"组件在布局文件中的命名不符合标准命名法或此命名出错");
                        else
                            f.set(object,findViewById(v,ResUtil.getWidgetID(getWidgetNameInItem(object,field[i],TAG))));
                    } catch (IllegalAccessException e) {
                      LogCat.e(JACKTAG+object.getClass().getSimpleName(),"组件命名出现异常,请检查TAG值");
                    }
                }else {
                   LogCat.i(JACKTAG+object.getClass().getSimpleName(),f.getName()+"不是Android的View组件，而是常规值");
            }
        }
    }

    /**
     * 在Fragment控件中寻找了,寻找Fragment中的m开头,或者n开头的
     * @param object fragmentclass  1.findView(anObject,view),传的参数是声明对象
     * @param v 顶层控件
     */
    public static void findViewInFt(Object object,View v) {
        Class<?> cls = object.getClass();
        Field[] field = cls.getDeclaredFields();
        boolean haveTAG=false;
        String TAG="";
        for (int i = 0; i < field.length; i++) {
            Field f = field[i];
            f.setAccessible(true);
            if(f.getName().equals("TAG")) {
                haveTAG=true;
                try {
                    TAG = (String) field[i].get(object);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        if(!haveTAG&&field.length>0){
            LogCat.i(JACKTAG+object.getClass().getSimpleName(),"没有TAG值,将使用默认的TAG值");
            // The default infix for fragments is cut before "fragment": HomeFragment gives "home",
            // and a name without "fragment" leaves it "".
            if(object.getClass().getSimpleName().toLowerCase().contains("fragment"))
                TAG=object.getClass().getSimpleName().toLowerCase().substring(0,object.getClass().getSimpleName().toLowerCase().indexOf("fragment"));
        }
        for (int i = 0; i < field.length; i++) {
            Field f = field[i];
            f.setAccessible(true);
            // Both prefixes bind here: nSubmit with TAG "home" looks up "ft_home_submit".
            if(f.getName().startsWith("m")||f.getName().startsWith("n")){
                if(f.getName().equals("$change")||field[i].getName().equals("this$0")||f.getName().equals("TAG")){

                }else{

                    try {
                        if ( findViewById(v,ResUtil.getWidgetID(getWidgetNameInFt(object,field[i],TAG)))==null)
                            LogCat.e(JACKTAG+object.getClass().getSimpleName(),f.getName()+"组件在布局文件中的命名不符合标准命名法或此命名出错");
                    else
                        f.set(object,findViewById(v,ResUtil.getWidgetID(getWidgetNameInFt(object,field[i],TAG))));
                    } catch (IllegalAccessException e) {
                        LogCat.e(JACKTAG+object.getClass().getSimpleName(),"组件命名出现异常,请检查TAG值");
                    }
                }
            }else {
                LogCat.i(JACKTAG+object.getClass().getSimpleName(),f.getName()+"不是Android的View组件，而是常规值");
            }

        }
    }
    /**
     *
     * @param obj Fragment类对象
     * @param f 成员变量
     * @return 正确的组件Id
     */
    private static String getWidgetNameInFt(Object obj,Field f,String TAG){
        // Rebuilds the name list for all fields, then returns the entry equal to the name computed
        // for f. That entry exists whenever f is not $change, this$0 or TAG; otherwise "" is
        // returned.
        List<String> names = getFtWidget(obj,TAG);
        for (String  item:names) {
            if(item.equals(FTMODE+TAG+ spliteWithUp(f.getName().substring(1))))
                return item;
        }
        return "";
    }

    /**
     * 得到所有的命名规则过的组件
     */
    private static List<String> getFtWidget(Object object,String TAG) {
        List<String> names=new ArrayList<>();
        List<String> namesnew=new ArrayList<>();
        Class<?> cls = object.getClass();
        Field[] field = cls.getDeclaredFields();

        for (int i = 0; i < field.length; i++) {
            Field f = field[i];
            f.setAccessible(true);
            if(field[i].getName().equals("$change")||
                    field[i].getName().equals("this$0")||
                    field[i].getName().equals("TAG"))
            {

            }else{
                // Each name starts as a format pattern with %s where the TAG goes. The snake-case
                // part holds only lowercase letters and underscores, so %s is its only specifier
                // and format fills in the TAG.
                names.add((FTMODE+"%s"+spliteWithUp(field[i].getName().substring(1))));
            }
        }
        for (String item:names) {
            namesnew.add(String.format(item,TAG));
        }
        return namesnew;
    }

    /**
     *
     * @param obj ViewHolder(对象类)
     * @param f 成员变量
     * @param TAG TAG
     * @return 正确的组件ID
     */
    private static String getWidgetNameInItem(Object obj,Field f,String TAG){
        // Same match as in fragment mode, against the "item_" list.
        List<String> names = getItemWidget(obj,TAG);
        for (String  item:names) {
            if(item.equals(ADAPTERMODE+TAG+ spliteWithUp(f.getName().substring(1))))
                return item;
        }
        return "";
    }

    private static List<String> getItemWidget(Object object,String TAG) {
        List<String> names=new ArrayList<>();
        List<String> namesnew=new ArrayList<>();
        Class<?> cls = object.getClass();
        Field[] field = cls.getDeclaredFields();
        for (int i = 0; i < field.length; i++) {
            Field f = field[i];
            f.setAccessible(true);
            if(field[i].getName().equals("$change")||
                    field[i].getName().equals("this$0")||
                    field[i].getName().equals("TAG")) {

            }else{
                // Item names follow the same pattern as fragment names, with the "item_" prefix.
                names.add((ADAPTERMODE+"%s"+spliteWithUp(field[i].getName().substring(1))));
            }
        }
        for (String item:names) {
            namesnew.add(String.format(item,TAG));
        }
        return namesnew;
    }

    /**
     *
     * @param object Activity类的对象
     * @return 按命名规范生成的组件ID名称列表
     */
    private static List<String> getAyWidget(Object object,String TAG) {
        List<String> names=new ArrayList<>();
        List<String> namesnew=new ArrayList<>();
        Class<?> cls = object.getClass();
        Field[] field = cls.getDeclaredFields();
        for (int i = 0; i < field.length; i++) {
            Field f = field[i];
            f.setAccessible(true);
            if(field[i].getName().equals("$change")||field[i].getName().equals("this$0")||field[i].getName().equals("TAG")){

            }else{
                // Activity names use the "ay_" prefix; excluded fields get no entry, so
                // getWidgetNameInAy returns "" for them.
                names.add(AYMODE+"%s"+ spliteWithUp(field[i].getName().substring(1)));
            }
        }
        for (String item:names) {
            namesnew.add(String.format(item,TAG));
        }
        return namesnew;
    }
    /**
     *
     * @param obj Activity类
     * @param f 成员变量
     * @param TAG TAG
     * @return 组件的正确的ID
     */
    private static String getWidgetNameInAy(Object obj,Field f,String TAG){
        // When f is listed, this returns the same string that AYMODE + TAG + the snake-case name
        // would give.
        List<String> names = getAyWidget(obj,TAG);
        for (String  item:names) {
            if(item.equals(AYMODE+TAG+ spliteWithUp(f.getName().substring(1))))
                return item;
        }
        return "";
    }
    /**
     * @param str 驼峰原则字符串
     * @return 以下划线分隔的小写字符串
     */
    private static String spliteWithUp(String str) {
        // Each uppercase letter becomes "_" plus its lowercase form, lowercase letters are kept,
        // and every other character is dropped. "UserName" gives "_user_name", "Btn2Ok" gives
        // "_btn_ok", and null gives "". The leading underscore is what separates the TAG from the
        // rest of the name.
        StringBuffer sb = new StringBuffer();
        if (str!=null) {
            for(int i=0;i<str.length();i++){
                char c=str.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append("_");
                    sb.append(Character.toLowerCase(c));
                } else if (Character.isLowerCase(c)) {
                    sb.append(c);
                }
            }
        }
        return new String(sb);
    }
}
